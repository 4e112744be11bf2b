/*
 * Drives COIPaymentManager against the stub IabHelper, which answers each call at once on the
 * caller's thread, so every listener has already run when the manager call returns and the test
 * can assert right after it. One test checks that an inventory update attaches a recorded purchase
 * only to the catalog with its sku. The other checks that a purchase flow, which the stub always
 * fails, reports the error and leaves the catalog unpaid.
 */
package com.zenmeren.cointeractiveviewer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class COIPaymentManagerTest {

    /**
     * Catalogs made by catalog() are added to this library, which is also the one the manager is
     * built with and the one the update listener must be called back with.
     */
    private final Library library = new Library(null);
    private final COIPaymentManager manager = new COIPaymentManager(RuntimeEnvironment.getApplication(), library);
    /**
     * Records which listener callbacks ran, in order.
     */
    private final List<String> calls = new ArrayList<>();

    private LibraryCatalog catalog(String sku) {
        LibraryCatalog catalog = new LibraryCatalog(library);
        catalog.setSku(sku);
        library.addCatalog(catalog);
        return catalog;
    }

    @Test
    public void productInfoUpdateSetsUpAndStoresOnlyOwnedPurchases() throws Exception {
        LibraryCatalog owned = catalog("sku.owned");
        LibraryCatalog notOwned = catalog("sku.other");
        // The stub inventory holds a recorded purchase only when its sku is among those queried,
        // so sku.other is expected to get none.
        manager.getIabHelper().recordTestPurchase(new Purchase("inapp", "{\"productId\":\"sku.owned\"}", ""));

        manager.updateLibraryProductPaymentInfo(library, new IUpdateLibraryProductPaymentListener() {
            @Override
            public void errorUpdatingLibraryPaymentInfo(Library l) {
                calls.add("error");
            }

            @Override
            public void successUpdatingLibraryPaymentInfo(Library l) {
                calls.add(l == library ? "success" : "other library");
            }
        });

        assertEquals(List.of("success"), calls);
        assertTrue(manager.canBuy());
        assertEquals("sku.owned", owned.getPurchase().getSku());
        assertNull(notOwned.getPurchase());
    }

    @Test
    public void purchaseEndsUnpaidWithTheError() {
        final LibraryCatalog catalog = catalog("sku.paid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The stub's purchase flow ends with a billing-unavailable result and no purchase, so
        // errorPurchase must be called with this same catalog and a message.
        manager.buyLibraryCatalog(activity, catalog, new ILibraryCatalogPurchaseListener() {
            @Override
            public void errorPurchase(LibraryCatalog c, String message) {
                assertSame(catalog, c);
                assertNotNull(message);
                calls.add("error");
            }

            @Override
            public void successPurchase(LibraryCatalog c) {
                calls.add("success");
            }
        });

        assertEquals(List.of("error"), calls);
        assertNull(catalog.getPurchase());
    }
}

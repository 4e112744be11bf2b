/*
 * Loads purchase and price data for a Library's catalogs and subscriptions from an IabHelper
 * billing helper, and starts purchases. updateLibraryProductPaymentInfo first sets the service up
 * if serviceSetupOk is false. It then queries the catalog SKUs and writes Purchase and SkuDetails
 * into each catalog, then does the same for the deduplicated subscription SKUs before reporting to
 * the listener. Purchases go through launchPurchaseFlow, and their callbacks run only after the
 * hosting Activity forwards onActivityResult through handleActivityResult. serviceSetupOk is
 * shared state: setupPayment writes it, and canBuy and the update path read it.
 */
package com.zenmeren.cointeractiveviewer.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenmeren.codroidbilling.util.IabHelper;
import com.zenmeren.codroidbilling.util.IabResult;
import com.zenmeren.codroidbilling.util.Inventory;
import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.codroidbilling.util.SkuDetails;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibrarySubscription;
import com.zenmeren.commons.i18n.I18nUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class COIPaymentManager {

	private IabHelper iabHelper;
	/**
	 * Holds the latest setup outcome; it is false until a setup callback reports success, and it
	 * is overwritten by every later setup.
	 */
	private boolean serviceSetupOk;
	/**
	 * Request codes handed to the purchase flow; the Activity result carries the same code back
	 * into handleActivityResult.
	 */
	private static final int REQUEST_CODE_BUY_LIBRARY_CATALOG = 201;
	private static final int REQUEST_CODE_BUY_LIBRARY_SUBSCRIPTION = 202;

	public COIPaymentManager(Context context, Library library) {
		iabHelper = new IabHelper(context, library.getGooglePlayLicenseKey());
	}

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	/**
	 * Setup is asynchronous, and the flag is stored before the listener runs, so a listener that
	 * calls canBuy already sees the new value.
	 */
	public void setupPayment(final ISetupPaymentListener listener) {
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				serviceSetupOk = result.isSuccess();
				if (result.isSuccess()) {
					listener.successSetup();
				} else {
					listener.errorInSetup();
				}
			}
		});
	}

	public void updateLibraryProductPaymentInfo(final Library library,
			final IUpdateLibraryProductPaymentListener updateLibraryProductPaymentListener) {
		// Sets up lazily, so a caller may request an update without calling setupPayment first; a
		// setup failure is reported as an update error for this library.
		if (!serviceSetupOk) {
			setupPayment(new ISetupPaymentListener() {
				@Override
				public void successSetup() {
					doUpdateLibraryProductPaymentInfo(library, updateLibraryProductPaymentListener);
				}

				@Override
				public void errorInSetup() {
					updateLibraryProductPaymentListener.errorUpdatingLibraryPaymentInfo(library);
				}
			});
		} else {
			doUpdateLibraryProductPaymentInfo(library, updateLibraryProductPaymentListener);
		}
	}

	private void doUpdateLibraryProductPaymentInfo(Library library,
			IUpdateLibraryProductPaymentListener updateLibraryProductPaymentListener) {
		// An IllegalStateException from starting the queries is dropped and the listener hears
		// nothing; any other exception is reported as an update error.
		try {
			startUpdatingLibraryInAppPaymentInfo(library, updateLibraryProductPaymentListener);
		} catch (IllegalStateException ise) {} catch (Exception e) {
			updateLibraryProductPaymentListener.errorUpdatingLibraryPaymentInfo(library);
		}
	}

	private void startUpdatingLibraryInAppPaymentInfo(final Library library,
			final IUpdateLibraryProductPaymentListener updateLibraryProductPaymentListener) {
		// Get library SKU's
		final ArrayList<String> skus = library.getCatalogSkus();
		// With no catalog SKUs the catalog query is skipped entirely and control passes straight
		// to the subscription step.
		if (skus.size() == 0) {
			updateLibrarySubscriptionsPaymentInfo(library, updateLibraryProductPaymentListener);
		} else {
			// The true flag asks for SKU details (prices) along with owned purchases.
			iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {

				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					if (result.isSuccess()) {
						updateLibraryInAppsWithInventory(library, inv);
						// The subscription query starts only inside the catalog callback, so the
						// two queries run one after the other and the listener fires once, at the
						// end of the chain.
						updateLibrarySubscriptionsPaymentInfo(library, updateLibraryProductPaymentListener);
					} else {
						updateLibraryProductPaymentListener.errorUpdatingLibraryPaymentInfo(library);
					}
				}
			});
		}
	}

	private void updateLibrarySubscriptionsPaymentInfo(final Library library,
			final IUpdateLibraryProductPaymentListener updateLibraryProductPaymentListener) {
		// Null SKUs are skipped and repeats are collapsed, e.g. three subscriptions with SKUs a,
		// a, null yield the list [a].
		ArrayList<String> skusSubscriptions = new ArrayList<String>();
		for (LibrarySubscription librarySubscription : library.getAndroidSubscriptions()) {
			if (librarySubscription.getSku() != null && !skusSubscriptions.contains(librarySubscription.getSku())) {
				skusSubscriptions.add(librarySubscription.getSku());
			}
		}
		// With no subscription SKUs, success is reported without contacting the billing service.
		if (skusSubscriptions.size() == 0) {
			// no subscriptions to search
			updateLibraryProductPaymentListener.successUpdatingLibraryPaymentInfo(library);
		} else {
			iabHelper.queryInventoryAsync(true, skusSubscriptions, new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					if (result.isSuccess()) {
						updateLibrarySubscriptionsWithInventory(library, inv);
						updateLibraryProductPaymentListener.successUpdatingLibraryPaymentInfo(library);
					} else {
						updateLibraryProductPaymentListener.errorUpdatingLibraryPaymentInfo(library);
					}
				}
			});
		}
	}

	/**
	 * Walks every descendant catalog with a SKU, and a SKU missing from the inventory gets null
	 * purchase and details, so any previously stored values are replaced.
	 */
	protected void updateLibraryInAppsWithInventory(Library library, Inventory inv) {
		for (LibraryCatalog libraryCatalog : library.getAllDescendantCatalogs()) {
			if (libraryCatalog.getSku() != null) {
				Purchase purchase = inv.getPurchase(libraryCatalog.getSku());
				SkuDetails skuDetails = inv.getSkuDetails(libraryCatalog.getSku());
				libraryCatalog.setPurchase(purchase);
				libraryCatalog.setSkuDetails(skuDetails);
			}
		}
	}

	protected void updateLibrarySubscriptionsWithInventory(Library library, Inventory inv) {
		for (LibrarySubscription librarySubscription : library.getAndroidSubscriptions()) {
			if (librarySubscription.getSku() != null) {
				Purchase purchase = inv.getPurchase(librarySubscription.getSku());
				SkuDetails skuDetails = inv.getSkuDetails(librarySubscription.getSku());
				librarySubscription.setPurchase(purchase);
				librarySubscription.setSkuDetails(skuDetails);
			}
		}
	}

	/**
	 * Exceptions raised while launching become a translated retry message; the purchase result
	 * itself arrives later via handleActivityResult.
	 */
	public void buyLibraryCatalog(Activity sourceActivity, final LibraryCatalog libraryCatalog,
			final ILibraryCatalogPurchaseListener purchaseListener) {
		try {
			iabHelper.launchPurchaseFlow(sourceActivity, libraryCatalog.getSku(), REQUEST_CODE_BUY_LIBRARY_CATALOG,
					new IabHelper.OnIabPurchaseFinishedListener() {

						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result.isSuccess()) {
								// The Purchase is stored on the catalog before the listener runs,
								// so the listener sees the catalog as owned.
								libraryCatalog.setPurchase(info);
								purchaseListener.successPurchase(libraryCatalog);
							} else {
								purchaseListener.errorPurchase(libraryCatalog, result.getMessage());
							}
						}
					}, null);
		} catch (Exception e) {
			purchaseListener.errorPurchase(libraryCatalog, I18nUtils
					.getTranslatedResource(R.string.TR_ERROR_COMPRAR_PRUEBA_DE_NUEVO));
		}
	}

	public void buyLibrarySubscription(Activity sourceActivity, final LibrarySubscription librarySubscription,
			final ILibrarySubscriptionPurchaseListener purchaseListener) {
		// Exceptions thrown while launching reach the caller here, since this path has no catch.
		iabHelper.launchPurchaseFlow(sourceActivity, librarySubscription.getSku(), REQUEST_CODE_BUY_LIBRARY_SUBSCRIPTION,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						if (result.isSuccess()) {
							librarySubscription.setPurchase(info);
							purchaseListener.successPurchase(librarySubscription);
						} else {
							purchaseListener.errorPurchase(librarySubscription, result.getMessage());
						}
					}
				}, null);
	}

	/**
	 * Builds a subs-type Purchase from JSON that uses the SKU as both packageName and productId
	 * and the current epoch milliseconds as purchaseTime.
	 */
	@SuppressWarnings("unused")
	private Purchase createFakeSubscriptionPurchaseForLibrarySubscription(LibrarySubscription librarySubscription) {
		JSONObject o = new JSONObject();
		try {
			o.put("packageName", librarySubscription.getSku());
			o.put("productId", librarySubscription.getSku());
			o.put("purchaseTime", new Date().getTime());
			return new Purchase("subs", o.toString(), "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same construction as the subscription variant above, but with item type inapp.
	 */
	@SuppressWarnings("unused")
	private Purchase createFakeInAppPurchaseForLibrarySubscription(LibrarySubscription librarySubscription) {
		JSONObject o = new JSONObject();
		try {
			o.put("packageName", librarySubscription.getSku());
			o.put("productId", librarySubscription.getSku());
			o.put("purchaseTime", new Date().getTime());
			return new Purchase("inapp", o.toString(), "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reflects only the most recent setup result, so it stays false until setupPayment's callback
	 * has reported success.
	 */
	public boolean canBuy() {
		return serviceSetupOk;
	}

	/**
	 * Must be called from the hosting Activity's onActivityResult, or purchase listeners are never
	 * called.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Consumes the catalog's stored Purchase so its SKU can be bought again; the catalog's own
	 * purchase field is left unchanged here.
	 */
	public void removePurchase(LibraryCatalog catalog, IabHelper.OnConsumeFinishedListener consumeFinishedListener) {
		iabHelper.consumeAsync(catalog.getPurchase(), consumeFinishedListener);
	}

}

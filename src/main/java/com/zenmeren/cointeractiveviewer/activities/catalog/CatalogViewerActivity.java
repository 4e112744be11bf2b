/*
 * Drives the catalog viewer. onCreate reads the library and start page, builds a zoomable
 * container inside a relative layout, then loads and parses the catalog; if that fails, it shows a
 * toast and closes the screen. Pages are drawn only once a layout pass gives the screen's size,
 * and again after every size change, through showPage, which hands one page or a two-page spread
 * to CatalogScreenRenderer. Flings and goToPage move between pages; each fling pushes the page it
 * leaves onto CatalogHistoryManager so that back can return to it. A library update found by the
 * base class reloads the catalog in place and redraws the current page.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer.CatalogScreenRenderer;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.parser.InteractiveCatalogParser;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows an interactive catalog of a library (EXTRA_LIBRARY_LOAD_INFO, EXTRA_LIBRARY_CATALOG_ID or else the
 * library's first catalog) from the catalog.xml in the catalog's local folder, from page
 * EXTRA_START_PAGE_NUMBER. A fling changes page, the back key goes back through the pages seen, and the
 * exit action closes the viewer with RESULT_EXIT_CATALOG, so that the screen that opened it closes too.
 */
public class CatalogViewerActivity extends BaseCatalogActivity
        implements IPageItemActionListener, ZoomableAbsoluteLayout.OnPageFlingListener {

    /**
     * Result code handed back to the opening screen when the user chooses the exit action.
     */
    public static final int RESULT_EXIT_CATALOG = 1028;
    private static final int MENU_EXIT = 1;

    private LibraryLoadInfo libraryLoadInfo;
    private InteractiveCatalog interactiveCatalog;
    private CatalogScreenRenderer screenRenderer;
    private final CatalogHistoryManager catalogHistoryManager = new CatalogHistoryManager();
    private RelativeLayout rootView;
    private ZoomableAbsoluteLayout containerView;
    private Size metrics;
    private int currentPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBarAppearance();
        libraryLoadInfo = getIntent().getParcelableExtra("EXTRA_LIBRARY_LOAD_INFO");
        // A saved state takes priority over the intent, so a recreated screen reopens at the page
        // being read; when the key is absent, reading starts at page 0.
        currentPageNumber = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getInt("EXTRA_START_PAGE_NUMBER", 0);

        rootView = new RelativeLayout(this);
        containerView = new ZoomableAbsoluteLayout(this);
        containerView.setOnPageFlingListener(this);
        rootView.addView(containerView);
        setContentView(rootView);
        // The pages are drawn for the size the screen leaves them, once it is known
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only a real change of width or height triggers a redraw, so layout passes that
                // keep the same size do nothing.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    metrics = new Size(right - left, bottom - top);
                    // The drawing is posted rather than done here, so it runs after the current
                    // layout pass instead of inside it.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            showPage(currentPageNumber);
                        }
                    });
                }
            }
        });

        // checkUpdates is skipped when loading failed, because the screen is already finishing.
        if (loadCatalog()) {
            checkUpdates();
        }
        // This runs even when loading failed, so a notification's message is still shown.
        COInteractiveViewerApplication.getInstance().manageNotificationInOnCreate(this, getIntent());
    }

    private boolean loadCatalog() {
        library = libraryLoadInfo.getCachedLibrary();
        String catalogId = getIntent().getStringExtra("EXTRA_LIBRARY_CATALOG_ID");
        if (library != null) {
            // Without a catalog id, the library's first direct valid catalog is used. With an id,
            // getCatalogWithId's result is used, and a null result leads to the error below.
            libraryCatalog = catalogId != null ? library.getCatalogWithId(catalogId) : library.getDirectValidCatalogs().get(0);
        }
        interactiveCatalog = libraryCatalog == null ? null
                : InteractiveCatalogParser.parse(new File(libraryCatalog.getLocalFile(), "catalog.xml"));
        // A catalog that cannot be parsed, or that has no pages, ends the screen; returning false
        // tells callers not to go on.
        if (interactiveCatalog == null || interactiveCatalog.getPages().isEmpty()) {
            Toast.makeText(this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_LEER_EL_FICHERO_LOCAL),
                    Toast.LENGTH_LONG).show();
            finish();
            return false;
        }
        setActionBarTitle(libraryCatalog.getTitle());
        // A new renderer is built on every load, so a reload draws from the freshly parsed
        // catalog.
        screenRenderer = new CatalogScreenRenderer(this, containerView, rootView, interactiveCatalog, null, this,
                new ArrayList<View>());
        return true;
    }

    @Override
    protected void reloadLibrary() {
        // The cache info is cleared before loadCatalog reads getCachedLibrary again.
        libraryLoadInfo.clearCacheInfo();
        // The old renderer's resources are freed before loadCatalog replaces it with a new one.
        screenRenderer.freeResourcesInCatalogClose();
        // metrics stays null until the first layout pass; in that case the layout listener draws
        // the page instead.
        if (loadCatalog() && metrics != null) {
            showPage(currentPageNumber);
        }
    }

    /** Landscape magazines show two pages: the first alone on the right, then odd-even pairs. */
    private boolean isSpreadMode() {
        // With the same catalog in portrait, pages are shown one at a time.
        return interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int spreadLeftPageNumber(int pageNumber) {
        // Page indices start at 0. Page 0 maps to -1, which pageOrNull turns into an empty left
        // side; pages 1 and 2 map to 1, and pages 3 and 4 map to 3.
        return pageNumber % 2 == 1 ? pageNumber : pageNumber - 1;
    }

    private CatalogPage pageOrNull(int pageNumber) {
        List<CatalogPage> pages = interactiveCatalog.getPages();
        // Numbers out of range, negatives included, give null instead of throwing.
        return pageNumber >= 0 && pageNumber < pages.size() ? pages.get(pageNumber) : null;
    }

    private void showPage(int pageNumber) {
        CatalogPage page = pageOrNull(pageNumber);
        // This also covers the time before a renderer has been built.
        if (page == null || screenRenderer == null) {
            return;
        }
        // The number is stored as requested, not as the spread's left page, so turning back to
        // portrait shows the page that was chosen.
        currentPageNumber = pageNumber;
        // The previous page's resources are released before the new page is rendered.
        screenRenderer.freeResourcesInPageChange();
        if (isSpreadMode()) {
            int leftPageNumber = spreadLeftPageNumber(pageNumber);
            // At the end of a catalog with an even number of pages, the right page falls past the
            // end and is passed as null. For example, with 4 pages, page 3 gives left 3 and a null
            // right.
            screenRenderer.renderPages(pageOrNull(leftPageNumber), pageOrNull(leftPageNumber + 1), metrics,
                    catalogHistoryManager);
        } else {
            screenRenderer.renderPage(page, metrics, catalogHistoryManager);
        }
    }

    @Override
    public void goToPage(int pageNumber) {
        showPage(pageNumber);
    }

    @Override
    public void onPageFling(boolean toNextPage) {
        int targetPage;
        if (isSpreadMode()) {
            int leftPageNumber = spreadLeftPageNumber(currentPageNumber);
            // In a spread, next jumps two pages from the left page, and previous goes to the page
            // before the left page. For example, from the spread 3-4, next gives 5, while previous
            // gives 2, which shows the spread 1-2.
            targetPage = toNextPage ? leftPageNumber + 2 : leftPageNumber - 1;
        } else {
            targetPage = toNextPage ? currentPageNumber + 1 : currentPageNumber - 1;
        }
        // A fling past the first or last page does nothing and records no history.
        if (pageOrNull(targetPage) != null) {
            // The history records the page being left, not the target, so that back returns to it.
            catalogHistoryManager.addPage(currentPageNumber);
            showPage(targetPage);
        }
    }

    @Override
    public void onBackPressed() {
        // Only flings push onto the history, so goToPage jumps are not undone by back. With no
        // history left, back closes the viewer normally without setting a result code.
        int previousPage = catalogHistoryManager.popPage();
        if (previousPage >= 0) {
            showPage(previousPage);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, I18nUtils.getTranslatedResource(R.string.TR_SALIR));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EXIT) {
            // The result is set before finish so that the opening screen receives it in
            // onActivityResult.
            setResult(RESULT_EXIT_CATALOG);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate reads either source the same way.
        outState.putInt("EXTRA_START_PAGE_NUMBER", currentPageNumber);
    }

    @Override
    protected void onDestroy() {
        if (screenRenderer != null) {
            // The renderer is null when loading failed before it was built.
            screenRenderer.freeResourcesInCatalogClose();
        }
        super.onDestroy();
    }
}

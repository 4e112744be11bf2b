/*
 * Robolectric tests that drive CatalogViewerActivity over a catalog written to disk. open() writes
 * a library XML with a single catalog, then a catalog.xml whose root attributes each test chooses
 * followed by the shared three-page body, plus an HTML file and a 30x40 PNG. It then builds the
 * activity from the open-catalog intent and drains the main looper. Helpers find the zoomable page
 * container under the content view, check its size, centring margins and scale, and send a
 * synthetic horizontal swipe. Tests cover layout, page turns by button, swipe and back,
 * notification extras, the exit result and view release on destroy.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.PageBrowserItemView;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class CatalogViewerActivityTest {

    // Page 0 (300x400) has an image, a browser item and a button to page 2; pages 1 and 2 differ in height
    private static final String PAGES = "<page width='300' height='400' image='p0.png'>"
            + "<browser x='10' y='20' width='100' height='50' file='a.html'/><button name='toLast' page='2'/></page>"
            + "<page width='300' height='450'/><page width='300' height='500'/></catalog>";

    /**
     * Set by every open() call, and replaced by a second call in the same test, so
     * exitEndsWithResult1028AndClosingFreesTheViews can drive the rest of the lifecycle on the
     * current viewer.
     */
    private ActivityController<CatalogViewerActivity> controller;
    /** Extras carried to the viewer from the screen before it. */
    private final Bundle extras = new Bundle();

    /**
     * The catalog folder comes from LibraryCatalog.getLocalFile(), not a fixed path, so the files
     * are written only after the library lookup. setup() runs create, start, resume and visible
     * before the looper is drained.
     */
    private CatalogViewerActivity open(String catalogAttributes) throws IOException {
        // The library file path is relative, so it resolves against the test's working directory.
        LibraryLoadInfo loadInfo = LibraryLoadInfo.localLibraryWithPath(new File("demo-library.xml"), "demo");
        write(loadInfo.getLibraryXMLFile(), "<library><libraryId>demo</libraryId><title>Demo</title><version>1</version>"
                + "<catalog><catalogType>INTERACTIVE</catalogType><catalogId>cat</catalogId><title>Cat</title>"
                + "<path>cat.zip</path></catalog></library>");
        // The lookup depends on the library XML written just above, whose catalogId is cat.
        LibraryCatalog catalog = loadInfo.getCachedLibrary().getCatalogWithId("cat");
        // PAGES carries the pages and the closing tag, so only the opening tag is built here. An
        // empty argument gives a root with no attributes, and the viewer then runs on its own
        // defaults.
        write(new File(catalog.getLocalFile(), "catalog.xml"), "<catalog " + catalogAttributes + ">" + PAGES);
        write(new File(catalog.getLocalFile(), "a.html"), "<html></html>");
        // The image is 30x40 while its page is 300x400; the tests only check that a drawable gets
        // set.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(catalog.getLocalFile(), "p0.png"));

        controller = Robolectric.buildActivity(CatalogViewerActivity.class,
                LibraryOpenUtils.getOpenCatalogIntent(RuntimeEnvironment.getApplication(), catalog, null).putExtras(extras)).setup();
        // Drains work the activity posted during setup so the asserts see the finished state.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void write(File file, String text) throws IOException {
        // The catalog folder may not exist yet; an existing folder is fine and the return value is
        // ignored.
        file.getParentFile().mkdirs();
        // FileWriter truncates, so a second open() in one test overwrites catalog.xml with the new
        // attributes.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * Walks from the content view to its first child, the root that assertLaidOut measures
     * against, then to that root's first child. A change to the viewer's view nesting breaks this
     * cast.
     */
    private static ZoomableAbsoluteLayout container(CatalogViewerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ZoomableAbsoluteLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Pages are children of the container placed with AbsoluteLayout params; in magazine mode
     * index 0 and 1 are the left and right slot of a spread.
     */
    private static AbsoluteLayout.LayoutParams pageParams(CatalogViewerActivity activity, int index) {
        return (AbsoluteLayout.LayoutParams) container(activity).getChildAt(index).getLayoutParams();
    }

    /** The container has the page size and the margins that centre it drawn at the given scale. */
    private static void assertLaidOut(CatalogViewerActivity activity, int width, int height, boolean fill) {
        ZoomableAbsoluteLayout container = container(activity);
        View root = (View) container.getParent();
        // Scale per axis, for example a 480x800 root and a 300x400 page give xScale 1.6 and yScale
        // 2.0.
        float xScale = root.getWidth() / (float) width, yScale = root.getHeight() / (float) height;
        // Fill takes the larger scale so the page covers the root, fit the smaller so it shows
        // whole; in the example fit is 1.6 and fill is 2.0.
        float scale = fill ? Math.max(xScale, yScale) : Math.min(xScale, yScale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The params keep the unscaled page size, since zoom is applied through scaleX rather than
        // by resizing.
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        // Margins centre the scaled page and are truncated by the cast. In the example, fit gives
        // left (480-480)/2 = 0 and top (800-640)/2 = 80, and fill gives left (480-600)/2 = -60 and
        // top 0.
        assertEquals((int) ((root.getWidth() - width * scale) / 2), params.leftMargin);
        assertEquals((int) ((root.getHeight() - height * scale) / 2), params.topMargin);
        assertEquals(width, container.getWidth());
        // A tolerance of 0.01 absorbs float rounding in the scale.
        assertEquals(scale, container.getScaleX(), 0.01f);
    }

    /**
     * Sends a down, two moves and an up at y 100, 10 ms apart and 50 px per step. For the next
     * page x goes 250, 200, 150, 100 (a leftward swipe); for the previous page it goes 50 to 200.
     * It then idles the looper so any page change posted by the gesture runs.
     */
    private static void fling(View view, boolean toNextPage) {
        int from = toNextPage ? 250 : 50, step = toNextPage ? -50 : 50;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        // The third event is ACTION_UP; the 10 ms spacing makes the swipe cover 150 px in 30 ms.
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    from + i * step, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void portraitPageRendersFitAndFillWithItsImageAndBrowserItem() throws IOException {
        // UNIVERSAL with fill off shows the single 300x400 page scaled to fit.
        CatalogViewerActivity activity = open("navigationType='UNIVERSAL' fillMode='false'");
        assertLaidOut(activity, 300, 400, false);
        ViewGroup page = (ViewGroup) container(activity).getChildAt(0);
        assertEquals(300, pageParams(activity, 0).width);
        // Child 0 of the page is the image view, which holds the decoded p0.png.
        assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
        PageBrowserItemView browser = (PageBrowserItemView) page.getChildAt(1);
        AbsoluteLayout.LayoutParams browserParams = (AbsoluteLayout.LayoutParams) browser.getLayoutParams();
        // The browser item keeps the unscaled x and width from its tag in PAGES.
        assertEquals(10, browserParams.x);
        assertEquals(100, browserParams.width);
        assertTrue(shadowOf(browser).getLastLoadedUrl().endsWith("a.html"));
        // Reports a host lookup failure through the item's WebViewClient; the item must stay
        // visible afterwards.
        shadowOf(browser).getWebViewClient().onReceivedError(browser, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://nohost/");
        assertEquals(View.VISIBLE, browser.getVisibility());

        // Rewrites catalog.xml with fill on and opens a new viewer; the same page must now use the
        // larger scale.
        assertLaidOut(open("fillMode='true'"), 300, 400, true);
    }

    @Test
    public void remoteBrowserItemAsksOnceForAPageWithoutBody() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Status 204 with length -1 sends headers only, a reply with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // Creating the view with the server's URL starts the remote load; the trailing
            // arguments are passed as they stand.
            new PageBrowserItemView(open(""), "http://localhost:" + server.getAddress().getPort() + "/", null, false, false);
            AppTestSupport.waitUntil(() -> requests.get() > 0);
            // After the first request, waits half a second more so a repeated request would also
            // be counted before the exact count of 1 is asserted.
            Thread.sleep(500);
            assertEquals(1, requests.get());
        } finally {
            // Stopping in finally with no delay frees the port even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeMagazineShowsSpreadsInFitModeAndFlingTurnsThem() throws IOException {
        // Fill is requested, yet the landscape spread is checked with fill false in assertLaidOut,
        // i.e. at the fit scale.
        CatalogViewerActivity activity = open("navigationType='MAGAZINE_2x1_ADAPTABLE' fillMode='true'");
        // The cover alone on the right of a 600 wide spread
        assertLaidOut(activity, 600, 400, false);
        // The empty left slot stays as a zero-width child, so the cover remains at index 1.
        assertEquals(0, pageParams(activity, 0).width);
        assertEquals(300, pageParams(activity, 1).x);

        // After the swipe the spread holds pages 1 and 2, 450 and 500 tall, so it is 600 wide and
        // as tall as the taller page.
        fling(container(activity), true);
        assertLaidOut(activity, 600, 500, false);
        assertEquals(450, pageParams(activity, 0).height);
        assertEquals(500, pageParams(activity, 1).height);
        assertEquals(300, pageParams(activity, 1).x);
    }

    @Test
    public void actionButtonGoesToItsPageAndBackReturnsThroughTheHistory() throws IOException {
        CatalogViewerActivity activity = open("");
        PageBrowserItemView browser = (PageBrowserItemView) ((ViewGroup) container(activity).getChildAt(0)).getChildAt(1);
        // Feeds the action-button URL to the browser's WebViewClient as a link click would; toLast
        // is the button in PAGES that targets page 2.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "cointeractive://actionbutton/toLast");
        shadowOf(Looper.getMainLooper()).idle();
        // Page heights 400, 450 and 500 differ, so the first child's height tells which page is
        // shown.
        assertEquals(500, pageParams(activity, 0).height);

        // Back first returns from 2 to 0. The swipes to 1 and back to 0 add history, so back then
        // walks 0 to 1 to 0, and a last back with empty history finishes the activity.
        activity.onBackPressed();
        assertEquals(400, pageParams(activity, 0).height);
        fling(container(activity), true);
        assertEquals(450, pageParams(activity, 0).height);
        fling(container(activity), false);
        assertEquals(400, pageParams(activity, 0).height);
        activity.onBackPressed();
        assertEquals(450, pageParams(activity, 0).height);
        activity.onBackPressed();
        assertEquals(400, pageParams(activity, 0).height);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carriedNotificationShowsItsMessageAndOpensItsUrl() throws IOException {
        extras.putString("EXTRA_NOTIFICATION_MESSAGE", "New issue");
        extras.putString("EXTRA_NOTIFICATION_TYPE", "u");
        extras.putString("EXTRA_NOTIFICATION_URL", "http://localhost/news");
        // With type u and a URL in the extras, opening the viewer is enough for it to show the
        // message as a toast and start an activity carrying the URL in EXTRA_URL.
        CatalogViewerActivity activity = open("");
        assertEquals("New issue", ShadowToast.getTextOfLatestToast());
        assertEquals("http://localhost/news", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_URL"));
    }

    @Test
    public void exitEndsWithResult1028AndClosingFreesTheViews() throws IOException {
        CatalogViewerActivity activity = open("");
        ViewGroup page = (ViewGroup) container(activity).getChildAt(0);
        // The shadow is taken before destroy because the views are released afterwards.
        ShadowWebView browser = shadowOf((PageBrowserItemView) page.getChildAt(1));
        // Menu item 1 ends the viewer with result 1028, checked below.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertEquals(1028, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Running the rest of the lifecycle makes the viewer load about:blank into the browser
        // item and clear the page image.
        controller.pause().stop().destroy();
        assertEquals("about:blank", browser.getLastLoadedUrl());
        assertNull(((ImageView) page.getChildAt(0)).getDrawable());
    }
}

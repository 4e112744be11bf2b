/*
 * A WebView that shows either a remote URL or a local HTML file inside a catalog item, loading the
 * page when shown and swapping it for a blank page when hidden or freed. Both constructors store
 * their options and call loadWebViewContents, which sets up settings and clients and then does the
 * first load. Navigation is routed by URL prefix: action-button links go to the listener, external
 * and PDF links go to other apps, internal links go to BrowserActivity, and any other URL loads in
 * place. The contentsLoaded flag keeps loading and clearing paired. skipClearResources, set once
 * the view starts another activity, stops all later clearing. For a URL with autoAdaptSize off, a
 * background thread fetches the HTML and turns scaling on if the page declares a viewport width.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IDisposableView;
import com.zenmeren.commons.utils.HttpUtils;
import com.zenmeren.commons.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PageBrowserItemView extends WebView implements IDisposableView {

    private String url;
    private File localFile;
    /**
     * Page width the initial scale is worked out against; null turns scaling off.
     */
    private Integer htmlWidth;
    private boolean autoAdaptSize, allowZoom, enableTransparency;
    private IPageBrowserItemViewLinkListener linkListener;
    /**
     * Bound to the looper of the thread that builds the view, so posted runnables run there rather
     * than on WebView or worker threads.
     */
    private Handler handler = new Handler();

    /**
     * True between a real load and the next blanking, so repeated show or hide calls do nothing.
     */
    private boolean contentsLoaded;
    /**
     * Stays 0 until the first layout, which keeps updateInitialScale from acting before the view
     * has a width.
     */
    private int onSizeChangedWidth;

    /**
     * Local-file variant; it is the only one that can enable transparency.
     */
    public PageBrowserItemView(Context context, File localFile, Integer htmlWidth, boolean autoAdaptSize, boolean allowZoom, boolean enableTransparency) {
        super(context);
        this.localFile = localFile;
        this.htmlWidth = htmlWidth;
        this.autoAdaptSize = autoAdaptSize;
        this.allowZoom = allowZoom;
        this.enableTransparency = enableTransparency;
        this.loadWebViewContents();
    }

    /**
     * Remote-URL variant; transparency stays false here.
     */
    public PageBrowserItemView(Context context, String url, Integer htmlWidth, boolean autoAdaptSize, boolean allowZoom) {
        super(context);
        this.url = url;
        this.htmlWidth = htmlWidth;
        this.autoAdaptSize = autoAdaptSize;
        this.allowZoom = allowZoom;
        this.loadWebViewContents();
    }

    public IPageBrowserItemViewLinkListener getLinkListener() {
        return linkListener;
    }

    public void setLinkListener(IPageBrowserItemViewLinkListener pageBrowserItemViewLinkListener) {
        this.linkListener = pageBrowserItemViewLinkListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Stored before the scale is recomputed because updateInitialScale reads this field, not
        // the parameter.
        this.onSizeChangedWidth = w;
        updateInitialScale();
        super.onSizeChanged(w, h, ow, oh);
    }

    private void updateInitialScale() {
        if (this.htmlWidth != null && this.autoAdaptSize && onSizeChangedWidth != 0) {
            // Example: view width 1080 and htmlWidth 720 give 1.5, so setInitialScale(150) fits
            // the page to the view.
            double scale = (double) this.onSizeChangedWidth / this.htmlWidth;
            this.setInitialScale((int) (scale * 100));
        }
    }

    @SuppressLint("NewApi")
    private void loadWebViewContents() {

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSupportZoom(allowZoom);
        this.getSettings().setBuiltInZoomControls(allowZoom);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // DOM and database storage are kept in an app-private "database" directory.
        String databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        this.getSettings().setDatabasePath(databasePath);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setDatabaseEnabled(true);


        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAllowContentAccess(true);

        // Script access from file URLs to other file URLs is granted only when a local file is
        // shown; universal access stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setAllowFileAccessFromFileURLs(localFile != null);
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // Strictly above Jelly Bean, so media may autoplay without a tap from API 17 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (enableTransparency) {
            this.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The transparent background is drawn with a software layer.
                this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        }

        this.setWebChromeClient(new WebChromeClient() {
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Each time the quota is exceeded it is raised to twice the estimated size, e.g.
                // an estimate of 5 MB gives 10 MB.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }
        });

        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // This callback runs off the UI thread, so the PDF viewer is started through the
            // handler while the request itself still goes ahead through super.
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                if (request.getUrl() != null && request.getUrl().toString().endsWith(".pdf")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            skipClearResources = true;
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            getContext().startActivity(viewIntent);
                        }
                    });

                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("cointeractive://actionbutton/")) {
                    final String buttonName = url.replace("cointeractive://actionbutton/", "");
                    if (linkListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                linkListener.processActionsForButton(PageBrowserItemView.this, buttonName);
                            }
                        });
                    }
                } else if (url.startsWith("external")) {
                    // Keeps the page from being blanked while the user is away in the other app.
                    skipClearResources = true;
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("external".length())));
                    getContext().startActivity(viewIntent);
                } else if (url.endsWith(".pdf")) {
                    skipClearResources = true;
                    Intent viewIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url));
                    getContext().startActivity(viewIntent);
                } else if (url.startsWith("internal")) {
                    // The rest of the URL after "internal" is handed to BrowserActivity, which is
                    // shown with navigation, back and home buttons and without screenshot sharing.
                    skipClearResources = true;
                    Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("EXTRA_URL", url.substring("internal".length()));
                    intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", true);
                    intent.putExtra("EXTRA_SHARE_SCREENSHOT", false);
                    intent.putExtra("EXTRA_ENABLE_BACK_BUTTON", true);
                    intent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", true);
                    getContext().startActivity(intent);
                } else {
                    loadUrl(url);
                }
                // Every branch returns true, so the WebView never navigates by itself; ordinary
                // links load only through the explicit loadUrl.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The view hides itself only when the host lookup fails for its own URL; url here
                // is the view's field, so local-file views never hide. Hiding also blanks the page
                // through setVisibility.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && url != null && failingUrl.startsWith(url)) {
                    PageBrowserItemView.this.setVisibility(View.GONE);
                }
                LogUtils.d(description + " " + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {

                super.onPageFinished(view, pageUrl);

            }
        });

        loadContents();
    }

    private boolean skipClearResources = false;
    /**
     * Once an external activity was launched, freeing leaves the page as it is.
     */
    public void freeResources() {
        if (!skipClearResources) {
            clearContents();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The constructor has already loaded, so a later VISIBLE call is a no-op until the page is
        // cleared; INVISIBLE and GONE both blank it.
        if (visibility == View.VISIBLE) {
            loadContents();
        } else {
            clearContents();
        }
    }

    private void clearContents() {
        if (!skipClearResources) {
            if (contentsLoaded) {
                contentsLoaded = false;
                // Loading a blank page drops the page's contents but keeps the view and its
                // settings for a later reload.
                loadUrl("about:blank");
            }
        }
    }

    private void loadContents() {
        if (!contentsLoaded) {
            contentsLoaded = true;
            if (this.url != null) {
                loadUrl(url);
                // Without a fixed scaling request, the page is checked for a viewport that would
                // justify scaling.
                if (!autoAdaptSize) {
                    manageHtmlAutoAdapt();
                }
            } else if (this.localFile != null) {
                loadUrl("file:///" + this.localFile.getAbsolutePath());
            }
        }
    }

    private void manageHtmlAutoAdapt() {
        if (url != null) {
            // The page is fetched a second time on a worker thread so the network call stays off
            // the UI thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    String contents = getHtml(url);
                    // Skips the result if the page was cleared while the fetch ran.
                    if (contentsLoaded) {
                        if (contents != null) {
                            // A plain text match: `name="viewport" content="width=device-width"`
                            // matches, but the same attributes in another order or with other
                            // spacing do not.
                            if (contents.contains("name=\"viewport\" content=\"width")) {
                                // The flag is set here, but the scale is recomputed on the
                                // handler's thread using the width from the latest layout.
                                autoAdaptSize = true;
                                try {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                updateInitialScale();
                                            } catch (Exception err) {
                                            }
                                        }
                                    });
                                } catch (Exception err1) {
                                }
                            }
                        }
                    }
                }
            };
            t.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks parent containers not to steal gestures, so panning and zooming stay in the page.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    /**
     * Returns the body text, "" when the response has no entity, or null after a protocol or I/O
     * error. Each catch breaks out of the loop, so a failure is never retried.
     */
    private String getHtml(String url) {
        // Create an instance of HttpClient.
        HttpClient client = new DefaultHttpClient();

        // Create a method instance.
        HttpGet method = HttpUtils.createDefaultGet(url);
        // This local handler shadows the field of the same name and only turns the response into a
        // string.
        ResponseHandler<String> handler = new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                HttpEntity entity = response.getEntity();
                return entity != null ? EntityUtils.toString(entity) : "";
            }
        };

        String pageHTML = null;
        while (pageHTML == null) {
            try {
                pageHTML = client.execute(method, handler);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

        return pageHTML;
    }

}

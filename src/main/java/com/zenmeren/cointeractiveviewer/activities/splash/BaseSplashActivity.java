/*
 * Runs the app's startup screen: it can hold startup behind a legal-terms dialog, starts the eMMa
 * and AppsFlyer tracking sessions, then reads LAUNCH_MODE and CATALOG_ID from the manifest
 * metadata to pick the next screen. That next screen is the library menu, a single catalog, the
 * single-issue downloader or a configured custom activity. On first run, the bundled library
 * package is processed on a background thread, and its outcome is posted back through the shared
 * Handler so dialogs and activity starts happen on the main thread. Each final navigation is
 * delayed by DELAY_START through that same Handler. It finishes the splash and copies the original
 * launch intent's extras into the next screen's intent.
 */
package com.zenmeren.cointeractiveviewer.activities.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.zenmeren.cointeractiveviewer.BaseCOIActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.SingleIssueAppCatalogDownloaderActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.StringUtils;
import com.emma.android.eMMa;

/**
 * Lint's NewApi check is silenced for the whole class. The newer-API call here, setAllCaps, is
 * guarded by an SDK_INT check in showLegalInfoWindow.
 */
@SuppressLint("NewApi")
public class BaseSplashActivity extends BaseCOIActivity {

    /**
     * Delay in milliseconds (2000 ms, two seconds) applied to every navigation posted by
     * doLaunchCatalog, doLaunchSingleIssueAppScreen and doLaunchLibrary, so the splash stays
     * visible at least that long after the route is chosen.
     */
    private static final long DELAY_START = 2000;

    /**
     * Shared by the worker threads, which post their UI steps back through it, and by the delayed
     * launches; onDestroy empties its queue.
     */
    private Handler handler;
    /**
     * Kept as a field so the accept button's listener can dismiss it; it is assigned in
     * showLegalInfoWindow before the dialog is shown, so before any button can be clicked.
     */
    private AlertDialog alertDialog;

    /**
     * Android constructs activities on the main thread, so the Handler created here is bound to
     * the main looper and runs posted work there.
     */
    public BaseSplashActivity() {
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during the splash, which can last through the first-run package
        // processing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 1. Check legal information
        if (COInteractiveViewerApplication.getInstance().getLegalInfoUrl() != null && !COInteractiveViewerApplicationCache.getInstance().isLegalInfoAccepted()) {
            // Routing is deferred until the user taps accept, whose listener calls
            // doManageLibraryOpen; the gate applies only when a legal-info URL is configured and
            // acceptance is not yet cached.
            showLegalInfoWindow(this);
        } else {
            this.doManageLibraryOpen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 1.1 If not accepted, hide loading icon
        if (COInteractiveViewerApplication.getInstance().getLegalInfoUrl() != null && !COInteractiveViewerApplicationCache.getInstance().isLegalInfoAccepted()) {
            // onResume runs after onCreate, so while the legal dialog is pending the layout's
            // progress bar is hidden; doManageLibraryOpen makes it visible again after acceptance.
            // The null check covers layouts without that view.
            ProgressBar progressBarSplash = (ProgressBar) findViewById(R.id.splash_image_progress);
            if (progressBarSplash != null) progressBarSplash.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The delayed launches belong to this splash and must not run once it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Entry point for routing, called from onCreate or from the legal dialog's accept button. It
     * shows the progress bar, starts tracking, reads the manifest metadata and builds a
     * LibraryLoadInfo from the application extras, then dispatches on LAUNCH_MODE. A LAUNCH_MODE
     * other than LIBRARY, CATALOG or CUSTOM_VIEW schedules nothing, and the splash stays on
     * screen.
     */
    public void doManageLibraryOpen() {
        try {
            ProgressBar progressBarSplash = (ProgressBar) findViewById(R.id.splash_image_progress);
            if (progressBarSplash != null) {
                progressBarSplash.setVisibility(View.VISIBLE);
            }

            // Start eMMa session.
            if (COInteractiveViewerApplication.getInstance().getEmmaAppId() != null) {
                eMMa.starteMMaSession(BaseSplashActivity.this, COInteractiveViewerApplication.getInstance().getEmmaAppId());
                String appsFlyerKey = COInteractiveViewerApplication.getInstance().getEmmaSocialKey();
                if (appsFlyerKey != null) {
                    AppsFlyerLib.setAppsFlyerKey(appsFlyerKey);
                    AppsFlyerLib.sendTracking(getApplicationContext());
                }
            }

            // GET_META_DATA is required for ai.metaData to carry the meta-data entries declared on
            // the manifest's application element.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle activityBundle = ai.metaData;

            String launchMode = activityBundle.getString("LAUNCH_MODE");
            String catalogId = activityBundle.getString("CATALOG_ID");

            // Declared final because the worker threads and delayed runnables below capture it.
            final LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.createFromApplicationExtras(this);

            LibraryOpenUtils.processStartAppExtras(this);

            //LIBRARY MODE
            if (launchMode.equals("LIBRARY")) {
                launchLibrary(libraryLoadInfo);
            } else if (launchMode.equals("CATALOG")) {
                // Caso app con un solo catalogo
                launchCatalog(libraryLoadInfo, catalogId);

            } else if (launchMode.equals("CUSTOM_VIEW")) {
                try {
                    // The class name comes from application configuration and is loaded
                    // reflectively. Unlike the other modes, this starts at once, without
                    // DELAY_START and without finishing the splash. A missing class is only
                    // logged.
                    Class activityClass = Class.forName(COInteractiveViewerApplication.getInstance().getLaunchModeCustomViewClassName());
                    Intent intent = new Intent(BaseSplashActivity.this, activityClass);
                    startActivity(intent);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without this package's own metadata no launch mode can be read, so the splash
            // closes.
            finish();
        }
    }

    /**
     * With no cached library but a bundled initial XML, this is first-run setup on a worker
     * thread. If the package processes and the first valid catalog is prepared, the catalog opens;
     * otherwise the downloader screen opens. If the package fails, it is fatal only when there is
     * neither a remote path nor a cached library. In any other case the decision is made
     * synchronously from the cached library.
     */
    private void launchCatalog(final LibraryLoadInfo libraryLoadInfo, final String catalogId) {
        // Caso app con un solo catalogo
        if (!libraryLoadInfo.hasCachedLibrary() && libraryLoadInfo.hasInitialLibraryXML()) {
            // The dialog stays up until one of the runnables posted by the worker thread hides it.
            showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURANDO_APLICACION_PRIMERA_VEZ), false);

            // Package processing may be slow, so it runs off the main thread; every UI step it
            // triggers goes through handler.post.
            Thread t = new Thread() {

                @Override
                public void run() {
                    if (libraryLoadInfo.processInitialLibraryPackage(BaseSplashActivity.this)) {
                        final Library library = libraryLoadInfo.getCachedLibrary();

                        if (libraryLoadInfo.hasInitialLoadCatalog()) {
                            // The first direct valid catalog of the freshly processed library is
                            // the one prepared as the initial catalog.
                            if (libraryLoadInfo.processInitialCatalog(BaseSplashActivity.this, library.getDirectValidCatalogs().get(0))) {
                                //Lanzamos
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        doLaunchCatalog(libraryLoadInfo, catalogId);
                                    }
                                });

                            } else { //Lanzamos la pantalla de descarga del catalogo
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        doLaunchSingleIssueAppScreen(libraryLoadInfo);
                                    }
                                });
                            }
                        } else {
                            //Abrir la pantalla de descarga del catalogo
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    doLaunchSingleIssueAppScreen(libraryLoadInfo);
                                }
                            });
                        }

                    } else { //Solamente terminar la aplicación si no tengo librería aun
                        // The app is unusable only when there is no remote path to download from
                        // and no cached library; tapping OK finishes the splash.
                        if (StringUtils.isEmpty(libraryLoadInfo.getRemotePath()) && !libraryLoadInfo.hasCachedLibrary()) {
                            // Los dialogos se muestran desde el hilo principal
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_CATALOGO_POR_FAVOR_SALGA_DE_LA_APLICACION), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else { //Lanzamos la pantalla de descarga del catalogo
                            // A remote path or cached library remains, so the downloader screen
                            // can still obtain the catalog.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    doLaunchSingleIssueAppScreen(libraryLoadInfo);
                                }
                            });
                        }
                    }
                }
            };
            t.start();
        } else {
            // Reached when a cached library exists or no initial XML is bundled; no background
            // work is needed here.
            final Library library = libraryLoadInfo.getCachedLibrary();
            // The short-circuit skips isCompletelyDownloaded when no library is cached. For
            // example, with hasCachedLibrary false, the downloader screen opens directly.
            if (!libraryLoadInfo.hasCachedLibrary() || !library.isCompletelyDownloaded()) {
                //Una app simple el usuario puede elegir no descargar el catálogo.
                doLaunchSingleIssueAppScreen(libraryLoadInfo);

            } else {
                // The catalog opens directly only if at least one valid catalog exists and the
                // first is downloaded or is a URL; an empty list goes to the downloader instead.
                if (library.getDirectValidCatalogs().size() > 0 && library.getDirectValidCatalogs().get(0).isDownloadedOrIsUrl()) {
                    library.setIsCompletelyDownloaded(true);
                    doLaunchCatalog(libraryLoadInfo, catalogId);
                } else {
                    // Dejamos que lo pueda decidir en la siguiente pantalla
                    doLaunchSingleIssueAppScreen(libraryLoadInfo);
                }
            }
        }
    }

    /**
     * Follows the same first-run pattern as launchCatalog, but tests getInitialLibraryXML() for
     * null. Every outcome except the fatal no-remote-path, no-cache case leads to the library
     * menu.
     */
    private void launchLibrary(final LibraryLoadInfo libraryLoadInfo) {
        if (!libraryLoadInfo.hasCachedLibrary() && libraryLoadInfo.getInitialLibraryXML() != null) {//POR si acaso la primera vez
            showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURANDO_APLICACION_PRIMERA_VEZ), false);

            Thread t = new Thread() {

                @Override
                public void run() {
                    // On success the cached library now exists, and the menu opens after the
                    // progress dialog is hidden.
                    if (libraryLoadInfo.processInitialLibraryPackage(BaseSplashActivity.this)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                hideProgressDialog();
                                doLaunchLibrary(libraryLoadInfo);
                            }
                        });

                    } else {//Solamente terminar la aplicación si no tengo librería aun
                        if (StringUtils.isEmpty(libraryLoadInfo.getRemotePath()) && !libraryLoadInfo.hasCachedLibrary()) {
                            // Los dialogos se muestran desde el hilo principal
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_CATALOGO_POR_FAVOR_SALGA_DE_LA_APLICACION), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            // A remote path or cached library remains, so the library menu still
                            // opens with the same load info.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    doLaunchLibrary(libraryLoadInfo);
                                }
                            });
                        }
                    }
                }
            };

            t.start();

        } else {
            doLaunchLibrary(libraryLoadInfo);
        }
    }

    /**
     * After DELAY_START, this resolves the cached library. When there is one, it picks the catalog
     * by id or falls back to the first valid catalog, for example catalogId null gives
     * getDirectValidCatalogs().get(0). It lets the application handle any notification in the
     * launch intent, then opens the catalog through LibraryOpenUtils. Without a cached library, it
     * starts CatalogViewerActivity with the load info, catalog id and start page 0.
     */
    private void doLaunchCatalog(final LibraryLoadInfo libraryLoadInfo, final String catalogId) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                final Library library = libraryLoadInfo.getCachedLibrary();
                if (library != null) {
                    LibraryCatalog catalog;
                    if (catalogId != null) {
                        catalog = libraryLoadInfo.getCachedLibrary().getCatalogWithId(catalogId);
                    } else {
                        catalog = libraryLoadInfo.getCachedLibrary().getDirectValidCatalogs().get(0);
                    }

                    // Receives the launch intent so notification data it carries is handled before
                    // the catalog opens.
                    COInteractiveViewerApplication.getInstance().manageNotificationInOnCreate(BaseSplashActivity.this, getIntent());
                    LibraryOpenUtils.openCatalog(BaseSplashActivity.this, catalog, true, getIntent());

                } else {
                    Intent intent = new Intent(BaseSplashActivity.this, CatalogViewerActivity.class);

                    intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", libraryLoadInfo);
                    intent.putExtra("EXTRA_LIBRARY_CATALOG_ID", catalogId);
                    intent.putExtra("EXTRA_START_PAGE_NUMBER", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // finish only marks the splash to close, so getIntent and startActivity below
                    // still work from this context.
                    finish();

                    // Incluimos en el intent los extras recibidos inicialmente
                    LibraryOpenUtils.putExtraInfoInIntent(getIntent(), intent);
                    startActivity(intent);
                }
            }
        }, DELAY_START);
    }

    /**
     * After DELAY_START, this replaces the splash with the single-issue downloader and passes the
     * load info and the launch intent's extras. CLEAR_TOP drops any existing instance above it in
     * the task.
     */
    private void doLaunchSingleIssueAppScreen(final LibraryLoadInfo libraryLoadInfo) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(BaseSplashActivity.this, SingleIssueAppCatalogDownloaderActivity.class);
                intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", libraryLoadInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                finish();

                // Incluimos en el intent los extras recibidos inicialmente
                LibraryOpenUtils.putExtraInfoInIntent(BaseSplashActivity.this.getIntent(), intent);
                startActivity(intent);
            }
        }, DELAY_START);

    }

    /**
     * After DELAY_START, this replaces the splash with the library menu. It passes the load info
     * and copies the launch intent's extras so the next screen receives them.
     */
    private void doLaunchLibrary(final LibraryLoadInfo libraryLoadInfo) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(BaseSplashActivity.this, LibraryMenuActivity.class);
                intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", libraryLoadInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                finish();

                // Incluimos en el intent los extras recibidos inicialmente
                LibraryOpenUtils.putExtraInfoInIntent(BaseSplashActivity.this.getIntent(), intent);
                startActivity(intent);
            }
        }, DELAY_START);

    }

    /**
     * Builds the legal-terms dialog from legal_info_dialog with translated texts and wires its
     * three buttons. Accept stores acceptance and continues routing. Cancel closes the splash. The
     * third opens the legal URL in BrowserActivity without dismissing the dialog, so the choice is
     * still pending on return.
     */
    public void showLegalInfoWindow(final Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.legal_info_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        TextView headerLabel = (TextView) promptsView.findViewById(R.id.legal_info_dialog_header_label);
        Button acceptButton = (Button) promptsView.findViewById(R.id.legal_info_dialog_accept_button);
        Button cancelButton = (Button) promptsView.findViewById(R.id.legal_info_dialog_cancel_button);
        Button showLegalInfoButton = (Button) promptsView.findViewById(R.id.legal_info_dialog_show_legal_info_button);

        // Si es >= android 4.0 quitamos el allCaps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            acceptButton.setAllCaps(false);
            cancelButton.setAllCaps(false);
            showLegalInfoButton.setAllCaps(false);
        }

        headerLabel.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LEGAL_INFO_DESCRIPTION));
        acceptButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LEGAL_INFO_ACCEPT));
        cancelButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LEGAL_INFO_CANCEL));
        showLegalInfoButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LEGAL_INFO_SHOW_LEGAL_INFO));

        // Set onclick listeners.
        acceptButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    alertDialog.dismiss();

                    // Stored before routing so later launches pass the onCreate check and skip the
                    // dialog.
                    COInteractiveViewerApplicationCache.getInstance().setLegalInfoAccepted(true);
                    doManageLibraryOpen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showLegalInfoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Sharing and the back button are turned off in the browser, so the user
                    // returns to the pending dialog.
                    Intent viewIntent = new Intent(BaseSplashActivity.this, BrowserActivity.class);
                    viewIntent.putExtra("EXTRA_URL", COInteractiveViewerApplication.getInstance().getLegalInfoUrl());
                    viewIntent.putExtra("EXTRA_ENABLE_BACK_BUTTON", false);
                    viewIntent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", true);
                    viewIntent.putExtra("EXTRA_SHARE_TEXT", false);
                    viewIntent.putExtra("EXTRA_SHARE_SCREENSHOT", false);

                    startActivity(viewIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Show the alert.
        alertDialog = alertDialogBuilder.create();
        // Back presses and outside touches cannot dismiss it, so one of the buttons must decide.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable error dialog whose OK button runs the listener. The dialog appears
     * only while isActivityVisible() holds; otherwise nothing is shown and the listener never
     * runs.
     */
    protected void showErrorMessage(String message, DialogInterface.OnClickListener listener) {
        if (isActivityVisible()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ERROR));
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), listener);
            dialog.show();
        }
    }
}

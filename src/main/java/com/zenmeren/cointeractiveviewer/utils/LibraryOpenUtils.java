/*
 * Builds and starts the Intent that opens a library catalog, choosing an in-app activity or an
 * external ACTION_VIEW viewer from the catalog type and, for web catalogs, the web type.
 * openCatalog is the entry point: a PDF in a single-issue app first goes through an asynchronous
 * CDSManager availability check, whose callbacks are posted back through a Handler and either show
 * a blocking error dialog or continue to doOpenCatalog. Most built intents can receive
 * notification extras moved from an incoming notification intent, which also stamps the Parse
 * installation when notifications are enabled. Helpers also launch a QR scan and store start-app
 * credentials per library.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.video.VideoActivity;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.LogUtils;
import com.google.zxing.client.android.IntentIntegrator;
import com.parse.ParseInstallation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only static helpers with no fields; any shared state lives in the application singleton, its
 * cache and the Parse installation.
 */
public class LibraryOpenUtils
{

	/**
	 * The availability check runs only when the catalog is a PDF and its library is a single-issue
	 * app; every other catalog opens at once with the same arguments.
	 */
	public static void openCatalog(final Activity activity, final LibraryCatalog catalog, final boolean finishParentActivity, final Intent intentNoti) {
		if (catalog.getCatalogType().equals(CatalogType.PDF) && catalog.getLibrary().isSingleIssueApp()) {
			// new Handler() binds to the calling thread's Looper, so the availability callbacks
			// later run on this thread, which must have a Looper or the constructor throws.
			checkPDFAvailability(new Handler(), activity, catalog, finishParentActivity, intentNoti);
		} else {
			doOpenCatalog(activity, catalog, finishParentActivity, intentNoti);
		}
	}

	/**
	 * Finishing the parent comes first, so it happens even when no intent can be built and nothing
	 * is started.
	 */
	private static void doOpenCatalog(final Activity activity, final LibraryCatalog catalog, final boolean finishParentActivity, final Intent intentNoti) {
		if(finishParentActivity) {
			activity.finish();
		}

		Intent openCatalogIntent = getOpenCatalogIntent(activity, catalog, intentNoti);
		if(openCatalogIntent != null) {
			// Request code 1030 comes back in the starting activity's onActivityResult; a null
			// intent from folder or unmatched types starts nothing.
			activity.startActivityForResult(openCatalogIntent, 1030);
		}
	}

	/**
	 * Returns null for FOLDER, INTELLIGENT_FOLDER and any type not matched below, so callers must
	 * check for null before starting it.
	 */
	public static Intent getOpenCatalogIntent(Context context, LibraryCatalog catalog, Intent intentNoti) {
		Intent intent = null;

		Intent startViewerIntent = new Intent(context, CatalogViewerActivity.class);
		startViewerIntent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
		startViewerIntent.putExtra("EXTRA_LIBRARY_CATALOG_ID", catalog.getCatalogId());

		// A video either opens its URL in the in-app browser (URL mode) or plays the catalog's
		// local file in VideoActivity.
		if(catalog.getCatalogType().equals(CatalogType.VIDEO)) {
			if(catalog.isUrlMode()) {
				intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("EXTRA_URL", catalog.getUrl());
				intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
				// URL-mode videos always hide the title, whatever the catalog's own show-title
				// setting is.
				intent.putExtra("EXTRA_SHOW_TITLE", false);
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
				intent.putExtra("EXTRA_ENABLE_BACK_BUTTON", catalog.isShowBackButton());
				intent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", catalog.isShowReloadButton());
				if(catalog.getSocialShareText() != null) {
					intent.putExtra("EXTRA_SHARE_TEXT", catalog.getSocialShareText());
				}
				// The notification extras are moved, not copied: once transferred they are removed
				// from intentNoti.
				if(intentNoti != null) {
					putExtraInfoInIntent(intentNoti, intent);
				}
			} else {
				File videoFile = catalog.getLocalFile();
				intent = new Intent(context, VideoActivity.class);
				intent.putExtra("EXTRA_VIDEO_URI", Uri.fromFile(videoFile));
				intent.putExtra("EXTRA_VIDEO_TITLE", catalog.getTitle());
				intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
				intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());

				// The background color is boxed and optional; intValue() would throw on null,
				// hence the check.
				if(catalog.getBackgroundColor() != null) {
					intent.putExtra("EXTRA_BACKGROUND_COLOR", catalog.getBackgroundColor().intValue());
				}

				if(intentNoti != null) {
					putExtraInfoInIntent(intentNoti, intent);
				}
			}
		} else if(catalog.getCatalogType().equals(CatalogType.INTERACTIVE) || catalog.getCatalogType().equals(CatalogType.INTERACTIVE_PACKAGE)) {
			intent = new Intent(context, CatalogViewerActivity.class);
			intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
			intent.putExtra("EXTRA_LIBRARY_CATALOG_ID", catalog.getCatalogId());
			if(intentNoti != null) {
				putExtraInfoInIntent(intentNoti, intent);
			}
		} else if(catalog.getCatalogType().equals(CatalogType.FOLDER) || catalog.getCatalogType().equals(CatalogType.INTELLIGENT_FOLDER)) {
			// nothing to do here
		} else if(catalog.getCatalogType().equals(CatalogType.OTHER)) {
			File fileFromCache = catalog.getLocalFile();
			// The MIME type comes from the file extension; an unknown extension yields null, and
			// the intent is then sent with no type.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(fileFromCache));

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(fileFromCache), mimeType);
			// setFlags replaces all existing flags with CLEAR_TOP rather than adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(intentNoti != null) {
				putExtraInfoInIntent(intentNoti, intent);
			}
		} else if(catalog.getCatalogType().equals(CatalogType.PDF)) {
			File pdfFile = catalog.getLocalFile();

			// The application may supply its own PDF intent; when it does, that intent is returned
			// unchanged and the notification extras stay on intentNoti.
			intent = COInteractiveViewerApplication.getInstance().getPDFIntentForFile(pdfFile);
			if(intent == null) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(intentNoti != null) {
					putExtraInfoInIntent(intentNoti, intent);
				}
			}
		} else if(catalog.getCatalogType().equals(CatalogType.WEB)) {
			// URL mode opens the catalog's remote URL in the in-app browser, with title, zoom
			// controls and screenshot sharing taken from the catalog settings.
			if(catalog.isUrlMode()) {
				intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("EXTRA_URL", catalog.getUrl());
				intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
				intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
				intent.putExtra("EXTRA_TITLE", catalog.getTitle());
				intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
				intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
				intent.putExtra("EXTRA_ENABLE_BACK_BUTTON", catalog.isShowBackButton());
				intent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", catalog.isShowReloadButton());
				if(catalog.getSocialShareText() != null) {
					intent.putExtra("EXTRA_SHARE_TEXT", catalog.getSocialShareText());
				}

				if(intentNoti != null) {
					putExtraInfoInIntent(intentNoti, intent);
				}
			} else {
				// These four web types share one layout: the catalog's local file is treated as a
				// directory containing index.html.
				if(catalog.getCatalogWebType().equals(CatalogWebType.HTML) || catalog.getCatalogWebType().equals(CatalogWebType.GOOGLE_MAPS)
						|| catalog.getCatalogWebType().equals(CatalogWebType.TWITTER) || catalog.getCatalogWebType().equals(CatalogWebType.FACEBOOK)) {
					File indexFile = new File(catalog.getLocalFile(), "index.html");

					intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("EXTRA_URL", Uri.fromFile(indexFile).toString());
					intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
					intent.putExtra("EXTRA_TITLE", catalog.getTitle());
					intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
					intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
					intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
					// zoom controls are only shown for Google Maps and Twitter content
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.getCatalogWebType().equals(CatalogWebType.GOOGLE_MAPS)
							|| catalog.getCatalogWebType().equals(CatalogWebType.TWITTER));
					intent.putExtra("EXTRA_ENABLE_BACK_BUTTON", catalog.isShowBackButton());
					intent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", catalog.isShowReloadButton());
					if(catalog.getSocialShareText() != null) {
						intent.putExtra("EXTRA_SHARE_TEXT", catalog.getSocialShareText());
					}

					if(intentNoti != null) {
						putExtraInfoInIntent(intentNoti, intent);
					}
				} else if(catalog.getCatalogWebType().equals(CatalogWebType.WEBZIP)) {
					File indexFile = new File(catalog.getLocalFile(), "index.html");

					intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("EXTRA_URL", Uri.fromFile(indexFile).toString());
					intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
					intent.putExtra("EXTRA_TITLE", catalog.getTitle());
					intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
					intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
					intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
					intent.putExtra("EXTRA_ENABLE_BACK_BUTTON", catalog.isShowBackButton());
					intent.putExtra("EXTRA_ENABLE_HOMEPAGE_BUTTON", catalog.isShowReloadButton());
					if(catalog.getSocialShareText() != null) {
						intent.putExtra("EXTRA_SHARE_TEXT", catalog.getSocialShareText());
					}

					if(intentNoti != null) {
						putExtraInfoInIntent(intentNoti, intent);
					}
				} else {
					// Any other web type is handed to an external viewer as a plain file, typed by
					// its extension like the OTHER case.
					File otherFile = catalog.getLocalFile();

					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(otherFile));
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(otherFile), mimeType);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					if(intentNoti != null) {
						putExtraInfoInIntent(intentNoti, intent);
					}
				}
			}
		}

		return intent;
	}

	/**
	 * The check is asynchronous, and its listener callbacks may arrive on another thread, so each
	 * one posts its UI work through the given handler.
	 */
	public static void checkPDFAvailability(final Handler handler, final Activity activity, final LibraryCatalog catalog, final boolean finishParentActivity, final Intent intentNoti) {
		LibraryLoadInfo libraryLoadInfo = catalog.getLibrary().getLibraryLoadInfo();

		CDSManager cdsManager = new CDSManager(activity);
		cdsManager.checkAppAvailability(libraryLoadInfo, new ICOICheckAvailabilityListener() {

			@Override
			public void applicationUpdatesBlocked(final String errorMessage) {
				// An updates-blocked result shows the server message, or a translated default when
				// it is null; pressing OK finishes the activity and the catalog is never opened.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showErrorMessage(activity, errorMessage != null ? errorMessage : I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						});
					}
				});
			}

			@Override
			public void applicationCompletelyBlocked(final String errorMessage) {
				// A completely blocked application is handled exactly like blocked updates: the
				// same dialog, and the activity is finished on OK.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showErrorMessage(activity, errorMessage != null ? errorMessage : I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						});
					}
				});
			}

			@Override
			public void applicationAvailableWithLimitPublications(Integer limitPublications) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Availability lets the open proceed normally; the publication limit
						// passed in is not used here.
						doOpenCatalog(activity, catalog, finishParentActivity, intentNoti);
					}
				});
			}
		});
	}

    /**
     * The dialog cannot be cancelled, so the positive button's listener is the only way it is
     * dismissed.
     */
    protected static void showErrorMessage(Activity activity, String message, DialogInterface.OnClickListener onButtonClick) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ERROR));
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), onButtonClick);
        dialog.show();
    }



    //region NOTIFICATIONS UTILS

    public static void putExtraInfoInIntent(Intent intent, Intent newIntent) {
		// With notifications disabled nothing happens at all: the installation is not stamped and
		// the extras stay on the source intent.
		if(COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			if(installation != null) {
				// Records when the app was opened from the notification; saveEventually queues the
				// save so it can complete later, for example once a network connection is
				// available.
				installation.put("TIMESTAMP_APERTURA_APLICACION", new Date());
				installation.saveEventually();
			}
			LibraryOpenUtils.copyNotificationExtras(intent, newIntent);
		}
	}

    /**
     * Starts a ZXing QR-only scan with beep and barcode image enabled and orientation unlocked;
     * the result arrives in the activity's onActivityResult.
     */
    public static void launchQRActivity(final Activity activity) {
		IntentIntegrator integrator = new IntentIntegrator(activity);
		integrator.setBarcodeImageEnabled(true);
		integrator.setBeepEnabled(true);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}

	/**
	 * Each extra is copied to the destination and then removed from the source, so a second call
	 * with the same source intent finds nothing left to copy.
	 */
	public static void copyNotificationExtras(Intent sourceIntent, Intent destinationIntent) {
		ArrayList<String> extraNotificationNames = getExtraNotificationNames();
		LogUtils.d("In copyNotificationExtras");
		for(String name : extraNotificationNames) {
			if(sourceIntent.hasExtra(name)) {
				// Values are read as Strings through getExtras(), which hasExtra has just
				// confirmed is not null.
				destinationIntent.putExtra(name, sourceIntent.getExtras().getString(name));
				sourceIntent.removeExtra(name);
			}
		}
	}

	/**
	 * Removes the same notification extras without copying them anywhere, for intents that should
	 * not carry a notification any further.
	 */
	public static void clearNotificationIntentExtras(Intent intent) {
		ArrayList<String> extraNotificationNames = getExtraNotificationNames();
		LogUtils.d("In clearIntentExtras");
		for(String name : extraNotificationNames) {
			if(intent.hasExtra(name)) {
				intent.removeExtra(name);
			}
		}
	}

	/**
	 * A new list is built on every call; copy and clear both use it, so adding a name here changes
	 * both of them.
	 */
	private static ArrayList<String> getExtraNotificationNames() {
		ArrayList<String> extraNotificationNames = new ArrayList<String>();
		extraNotificationNames.add("EXTRA_NOTIFICATION_MESSAGE");
		extraNotificationNames.add("EXTRA_NOTIFICATION_TITLE");
		extraNotificationNames.add("EXTRA_NOTIFICATION_TYPE");
		extraNotificationNames.add("EXTRA_NOTIFICATION_ISSUE_ID");
		extraNotificationNames.add("EXTRA_NOTIFICATION_URL");
		return extraNotificationNames;
	}

	//endregion

	//region USER NAME & PASSWORD STARTAPP EXTRAS

	public static void processStartAppExtras(final Activity activity) {
		// extras de startapp con usuario y password: se guardan para la librería
		try {
			// Any exception while reading extras or storing the credentials is caught and
			// discarded, so this method never throws to its caller.
			LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.createFromApplicationExtras(activity);
			// A null load info means the start extras name no library, and then nothing is stored.
			if(libraryLoadInfo != null) {
				// Credentials are stored only when both USERNAME and PASSWORD are present, and
				// they are kept under the library id from the load info.
				if(activity.getIntent().hasExtra("USERNAME")
						&& activity.getIntent().hasExtra("PASSWORD")) {
					COInteractiveViewerApplicationCache.getInstance()
							.setCurrentUsernameForLibraryId(activity.getIntent().getStringExtra("USERNAME"), libraryLoadInfo.getLibraryId());
					COInteractiveViewerApplicationCache.getInstance()
							.setCurrentPasswordForLibraryId(activity.getIntent().getStringExtra("PASSWORD"), libraryLoadInfo.getLibraryId());
				}
			}
		} catch(Exception e) {
		}
	}

	//endregion
}

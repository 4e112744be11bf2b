/*
 * Shows a web page named in the launch intent inside a WebView, with toolbar, menu and sharing
 * behaviour switched by boolean extras. onCreate reads the extras, configures the WebView,
 * installs a client that reroutes "external", "internal" and exit links, builds the title and the
 * no-connection panel, then calls loadURL. loadURL either opens a cancelable progress dialog that
 * the client's onPageFinished dismisses, or shows the retry panel when the network is down; retry
 * calls loadURL again. The overflow menu offers back, reload and share, where share sends text,
 * sends the URL, or captures the WebView to a JPEG in SharePageAsyncTask and shares that file. A
 * LibraryLoadInfo extra supplies the inherited library, and for single-issue libraries loadURL
 * also selects its first catalog and checks for updates.
 */
package com.zenmeren.cointeractiveviewer.activities.browser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;
import com.zenmeren.cointeractiveviewer.utils.GenericUtils;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.NetworkUtils;
import com.zenmeren.commons.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lint's API-level check is silenced for the whole class; the newer WebView settings in onCreate
 * are guarded by explicit SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class BrowserActivity extends BaseCatalogActivity {
	
	/**
	 * Intent extra keys read in onCreate; navigation bar, share, homepage and back default to
	 * true, while zoom controls, forced connection and title default to false.
	 */
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_SHOW_NAVIGATION_BAR = "EXTRA_SHOW_NAVIGATION_BAR";
	public static final String EXTRA_SHOW_ANDROID_ZOOM_CONTROLS = "EXTRA_SHOW_ANDROID_ZOOM_CONTROLS";
	public static final String EXTRA_ENABLE_HOMEPAGE_BUTTON = "EXTRA_ENABLE_HOMEPAGE_BUTTON";
	public static final String EXTRA_ENABLE_BACK_BUTTON = "EXTRA_ENABLE_BACK_BUTTON";
	public static final String EXTRA_SHARE_SCREENSHOT = "EXTRA_SHARE_SCREENSHOT";
	public static final String EXTRA_SHOW_TITLE = "EXTRA_SHOW_TITLE";
	public static final String EXTRA_SHARE_TEXT = "EXTRA_SHARE_TEXT";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_FORCE_INTERNET_CONNECTION = "EXTRA_FORCE_INTERNET_CONNECTION";
	public static final String EXTRA_LIBRARY_LOAD_INFO = "EXTRA_LIBRARY_LOAD_INFO";
	
	protected static final int REQUEST_CODE_SCAN_ORIGEN = 101;
	
	/**
	 * Replaced by each loadURL that starts a load and dismissed by onPageFinished; it stays null
	 * until the first load.
	 */
	private ProgressDialog m_progressDialog;
	private WebView m_webView;
	/**
	 * URL from the intent; when it is empty, loadURL does nothing, and isFileUrl and sharing read
	 * this value rather than the page currently shown.
	 */
	private String m_sURL;

	private boolean m_enableHomepageButton;
	private boolean m_enableBackButton;
	private boolean m_enableShareScreenshot;

	private String m_shareText;
	/**
	 * When true, even file: URLs go through the network check in loadURL.
	 */
	private boolean forceInternetConnection;
	private LibraryLoadInfo libraryLoadInfo;

	private MenuItem actionMoreMenuItem;
	private ViewGroup noConnectionLayout;
	
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread; SharePageAsyncTask uses it for its dialogs.
	 */
	private Handler handler = new Handler();	

	private DeviceCommandActivityBroadcastReceiverHelper deviceCommandActivityBroadcastReceiverHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browser);
		
		//Initialize views
		progressBar = (ProgressBar) findViewById(R.id.browser_download_progress);
		txtSize = (TextView) findViewById(R.id.browser_download_size);
		downloadContainer = (ViewGroup) findViewById(R.id.browser_download_progress_container);
		
		m_webView = (WebView) findViewById(R.id.activity_browser_webview);

		m_sURL = getIntent().getStringExtra(EXTRA_URL);
		m_enableShareScreenshot = getIntent().getBooleanExtra(EXTRA_SHARE_SCREENSHOT, true);
		m_enableHomepageButton = getIntent().getBooleanExtra(EXTRA_ENABLE_HOMEPAGE_BUTTON, true);
		m_enableBackButton = getIntent().getBooleanExtra(EXTRA_ENABLE_BACK_BUTTON, true);
		m_shareText = getIntent().getStringExtra(EXTRA_SHARE_TEXT);

		// Greater than JELLY_BEAN means API 17 or later, where this setting exists; turning it off
		// lets page media start without a user tap.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			m_webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		m_webView.getSettings().setDomStorageEnabled(true);
		m_webView.getSettings().setDatabaseEnabled(true);
		// Before KitKat the WebView needs an explicit database location for setDatabaseEnabled to
		// take effect; later versions manage it themselves.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { 
			String databasePath = this.getDatabasePath("webview").getPath();
			m_webView.getSettings().setDatabasePath(databasePath);
		}

		final boolean showNavigationBar = getIntent().getBooleanExtra(EXTRA_SHOW_NAVIGATION_BAR, true);
		final boolean showAndroidZoomControls = getIntent().getBooleanExtra(EXTRA_SHOW_ANDROID_ZOOM_CONTROLS, false);
		forceInternetConnection = getIntent().getBooleanExtra(EXTRA_FORCE_INTERNET_CONNECTION, false);
		
		// Optional; the action bar is styled from the library only when the extra is present and
		// its cached library is non-null.
		libraryLoadInfo = getIntent().getParcelableExtra(EXTRA_LIBRARY_LOAD_INFO);
		if(libraryLoadInfo != null){
			library = libraryLoadInfo.getCachedLibrary();
			if(library!=null){
				configureActionBarAppearance();
			}
		}
		// Invalidating the menu makes onCreateOptionsMenu re-evaluate hasSomeMenuOption with the
		// flags just read.
		refreshButtons();
		
		if (!showNavigationBar){
			hideActionBar();
		}

		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setUseWideViewPort(true);
		m_webView.getSettings().setLoadWithOverviewMode(true);
		m_webView.getSettings().setBuiltInZoomControls(showAndroidZoomControls);
		m_webView.getSettings().setSupportZoom(true);

		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Refreshing the menu after each page matters because canGoBack, and so the back
				// option, can change with navigation.
				dismissProgress();
				refreshButtons();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = true;
				if (url.startsWith("external")) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("external".length())));
					startActivity(viewIntent); 
				} else if(url.startsWith("internal")){
					Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
					// Only navigation bar, zoom, screenshot, forced-connection and library extras
					// are copied, so homepage, back, title and share text fall back to their
					// defaults in the new activity.
					intent.putExtra(EXTRA_URL, url.substring("internal".length()));
					intent.putExtra(EXTRA_SHOW_NAVIGATION_BAR, showNavigationBar);
					intent.putExtra(EXTRA_SHOW_ANDROID_ZOOM_CONTROLS, showAndroidZoomControls);
					intent.putExtra(EXTRA_SHARE_SCREENSHOT, m_enableShareScreenshot);
					intent.putExtra(EXTRA_FORCE_INTERNET_CONNECTION, forceInternetConnection);
					if(libraryLoadInfo != null){
						intent.putExtra(EXTRA_LIBRARY_LOAD_INFO, libraryLoadInfo);
					}
					startActivity(intent);
				} else if (url.startsWith("cointeractive://exit")) {
					finish();
				} else {
					handled = false;
				}
				return handled;
			}
		});
		
		boolean showTitle = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false);
		// With EXTRA_TITLE a custom view shows it in the toolbar tint colour; without it the
		// existing title is re-applied; with showTitle false the title is blanked.
		if (showTitle) {
			if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
				View view = getLayoutInflater().inflate(R.layout.abs_layout, null);
				ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				getCustomActionBar().setCustomView(view , layoutParams);
				getCustomActionBar().setDisplayShowCustomEnabled(true);	
				TextView textviewTitle = (TextView) view.findViewById(R.id.actionbar_textview);
				textviewTitle.setTextColor(getThemeToolbarTintColor());
				SpannableString spannableTitle = new SpannableString(getIntent().getStringExtra(EXTRA_TITLE));
				spannableTitle.setSpan(new ForegroundColorSpan(getThemeToolbarTintColor()), 0, spannableTitle.length(), 0);
				textviewTitle.setText(spannableTitle);
				
			} else {
				if (getCustomActionBar().getTitle() != null) {
					setActionBarTitle(getCustomActionBar().getTitle().toString());
				}
			}
		}else {
			setActionBarTitle("");
		}
		
		//UI
		noConnectionLayout = (ViewGroup)findViewById(R.id.activity_browser_no_connection_layout);
		TextView noConnectionTitle = (TextView)findViewById(R.id.activity_browser_no_connection_title);
		noConnectionTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_NECESITAS_CONEXION_INTERNET));
		Button retryButton = (Button)findViewById(R.id.activity_browser_no_connection_retry_button);
		retryButton.setText(I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR));
		// Retrying repeats the whole network check, so the panel stays up until a connection
		// exists.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadURL();
			}
		});
		loadURL();
	}

	@Override
	public void configureActionBarAppearance() {
		super.configureActionBarAppearance();
		//Hide the up button in catalog launch mode
		String launchMode = COInteractiveViewerApplication.getInstance().getLaunchMode();
		// In CATALOG launch mode the up button is hidden after the superclass has configured the
		// bar.
		if ("CATALOG".equals(launchMode)) {
			setUpButton(false);
		}
	}
	
	@Override
	public int getUpButtonDrawable() {
		return R.drawable.catalog_kiosk_button;
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back first walks the WebView history; only with no history left does the default back
      // handling run. loadURL clears that history on every load.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
    	  m_webView.goBack();
    	  return true;
      }
      return super.onKeyDown(keyCode, event);
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only when hasSomeMenuOption is true, so with every option off no
		// overflow icon appears; the icon is recoloured with the secondary toolbar tint.
		if (hasSomeMenuOption()) {
			getMenuInflater().inflate(R.menu.menu_one_item, menu);
			actionMoreMenuItem = menu.findItem(R.id.action_single);
			Bitmap bmap = GenericUtils.changeResourceColor(this, R.drawable.ic_action_more, getThemeToolbarTintSecondaryColor());
			actionMoreMenuItem.setIcon(new BitmapDrawable(getResources(), bmap));
		}
		return true;
	}

	private boolean hasSomeMenuOption() {
		// && binds tighter than ||, so the share or homepage flag alone is enough, while back
		// counts only when enabled and the WebView has history; e.g. share false, homepage false,
		// back true with no history gives false.
		return (m_enableShareScreenshot || m_enableHomepageButton || m_enableBackButton && m_webView != null && m_webView.canGoBack());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The WebView is paused and resumed with the activity, and the activity is registered as
		// the application's current one only while in the foreground.
		if (m_webView != null) {
			m_webView.onResume();
		}
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (m_webView != null) {
			m_webView.onPause();
		}
		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_single) {
			// Rebuilt on each tap in the order back, reload, share; the dialog maps the tapped
			// index back to its label and dispatches by comparing translated labels. The homepage
			// flag yields a reload entry.
			final ArrayList<String> options = new ArrayList<>();
			if (m_enableBackButton && m_webView.canGoBack()) {
				options.add(I18nUtils.getTranslatedResource(R.string.TR_ATRAS));
			}
			if (m_enableHomepageButton) {
				options.add(I18nUtils.getTranslatedResource(R.string.TR_RELOAD));
			}
			if (m_enableShareScreenshot) {
				options.add(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR));
			}
			String[] optionsArray = new String[options.size()];
			for(int i = 0 ; i < options.size() ; i++) {
				optionsArray[i] = options.get(i);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(optionsArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String itemKey = options.get(which);
					// Share sends EXTRA_SHARE_TEXT when it is set; otherwise a file: page is
					// captured as an image and any other page shares its URL as text.
					if (itemKey.equals(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR)) && !StringUtils.isEmpty(m_shareText)) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, m_shareText);
						startActivity(intent);
					} else if (itemKey.equals(I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR))) {
						if (isFileUrl()) {
							takeScreenshot();
						} else {
							shareUrl();
						}
					} else if (itemKey.equals(I18nUtils.getTranslatedResource(R.string.TR_ATRAS))) {
						m_webView.goBack();
					} else if (itemKey.equals(I18nUtils.getTranslatedResource(R.string.TR_RELOAD))) {
						m_webView.reload();
					} else if (itemKey.equals(I18nUtils.getTranslatedResource(R.string.TR_STOP))) {
						m_webView.stopLoading();
					}
				}
			});
			builder.show();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private boolean isFileUrl() {
		// Tests the URL given in the intent, not the page the user may have navigated to since.
		return m_sURL.startsWith("file:");
	}

	private void takeScreenshot() {
		new SharePageAsyncTask().execute((Void[]) null);
	}
	
	private void shareUrl() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, m_sURL);
		startActivity(intent);	
	}
	
	private void dismissProgress(){
		if (m_progressDialog!=null){
			m_progressDialog.dismiss();
		}
	}
	
	public void loadURL() {
		if(!StringUtils.isEmpty(m_sURL)){
			// Clearing history makes each load start a fresh back stack, which onKeyDown and the
			// back menu option depend on.
			m_webView.clearHistory();
			//Local files load without a connection unless forceInternetConnection is set
			if (isFileUrl() && !forceInternetConnection) {
				// The dialog is indeterminate and cancelable, so the user can dismiss it before
				// onPageFinished does.
				m_progressDialog = ProgressDialog.show(this, "", I18nUtils.getTranslatedResource(R.string.TR_CARGANDO), true, true);
				m_webView.loadUrl(m_sURL);
				m_webView.setVisibility(View.VISIBLE);
				noConnectionLayout.setVisibility(View.GONE);
			} else {
				// Remote URLs, and file URLs when a connection is forced, swap the WebView for the
				// retry panel when no network is available.
				if(!NetworkUtils.isNetworkAvailable(this)){
					m_webView.setVisibility(View.GONE);
					noConnectionLayout.setVisibility(View.VISIBLE);
				}else{
					m_progressDialog = ProgressDialog.show(this, "", I18nUtils.getTranslatedResource(R.string.TR_CARGANDO), true, true);
					m_webView.loadUrl(m_sURL);
					m_webView.setVisibility(View.VISIBLE);
					noConnectionLayout.setVisibility(View.GONE);
				}
			}
			//Check  single issue apps
			if(library!=null && library.isSingleIssueApp()){
				// Requires at least one direct valid catalog, since get(0) throws on an empty
				// list.
				libraryCatalog = library.getDirectValidCatalogs().get(0);
				checkUpdates();
			}
		}
	}
	
	@Override
	public Library getCurrentLibrary() {
		return library;
	}

	public void refreshButtons() {
		invalidateOptionsMenu();
	}
	
	@Override
	protected void customizeUIWithLibraryInfo() {
		if(libraryLoadInfo!=null){
			libraryLoadInfo.clearCacheInfo();
			library = libraryLoadInfo.getCachedLibrary();
			libraryCatalog = library.getDirectValidCatalogs().get(0);
		}
	}
	
	@Override
	protected void reloadLibrary() {
		if(libraryLoadInfo!=null){
			libraryLoadInfo.clearCacheInfo();
			library = libraryLoadInfo.getCachedLibrary();
			libraryCatalog = library.getDirectValidCatalogs().get(0);
			loadURL();
		}
	}
	
	/**
	 * Captures the WebView as a JPEG in the app's files directory and shares it; extractImage sets
	 * file, which launchShareIntent later reads.
	 */
	class SharePageAsyncTask extends AsyncTask<Void, Void, Boolean> {		
		private File file;
			
		@Override
		protected Boolean doInBackground(Void... params) {			
			return extractImage();
		}
		
		private Boolean extractImage() {
			FileOutputStream fos = null;
			try {
				Bitmap bitmap = COIUIUtils.getBitmapFromView(m_webView);
				// The name carries the current time in milliseconds, giving e.g.
				// "screenshot-<millis>.jpg", so successive captures do not overwrite each other.
				String fileName = String.format("screenshot-%d.jpg", new Date().getTime());
				fos = BrowserActivity.this.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
				file = BrowserActivity.this.getFileStreamPath(fileName);
				// JPEG at quality 95 of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Although onPreExecute already runs on the UI thread, posting queues the dialog to
			// appear after the current message finishes.
			handler.post(new Runnable() {
				public void run() {
					showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CAPTURANDO_PANTALLA));
				}
			});
		};
		
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			handler.post(new Runnable() {
				public void run() {
					// On success the share starts at once; on failure the capture is tried once
					// more, and only a second failure shows the error message.
					if (result) {
						hideProgressDialog();
						launchShareIntent();
					} else {
						// Retry the capture on the main thread
						boolean resultInForeground = extractImage();
						if (resultInForeground) {
							hideProgressDialog();
							launchShareIntent();
						} else {
							hideProgressDialog();
							showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_CAPTURAR_LA_PANTALLA));
						}
					}
				}

				private void launchShareIntent() {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					// Built from the file recorded by the most recent successful extractImage
					// call.
					Uri screenshotUri = Uri.fromFile(file);
					sharingIntent.setType("image/jpeg");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					startActivity(sharingIntent);
				}
			});
		};
		
	}
		
	
}

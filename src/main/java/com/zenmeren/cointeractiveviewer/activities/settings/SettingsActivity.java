/*
 * Settings screen for the local sync server and for linking this device by QR code. The switch
 * starts or stops the shared sync server and stores whether it should start automatically. The
 * device name is written to the application cache after every edit. A scanned QR code containing
 * "add-device" is sent to AddDeviceService, whose callbacks post back to the handler to close the
 * progress dialog and show an error or a toast. Between onResume and onPause the screen receives
 * device commands and listens for library-updated broadcasts, adding a local load-info entry for
 * any library id not yet known.
 */
package com.zenmeren.cointeractiveviewer.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.customviews.COIEditTextSettings;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.cointeractiveviewer.webservice.adddevice.AddDeviceService;
import com.zenmeren.cointeractiveviewer.webservice.adddevice.IAddDeviceResultListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.NetworkUtils;
import com.google.zxing.client.android.IntentIntegrator;
import com.google.zxing.client.android.IntentResult;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends ActionBarBaseActivity {
	/**
	 * Created when the activity is built, so it posts to that thread's looper. Service callbacks
	 * and broadcast work go through it so their UI and library-list changes run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Only one progress dialog is kept; every showProgressDialog variant dismisses the previous
	 * one before creating a new one.
	 */
	private ProgressDialog currentDialog;
	private COIEditTextSettings deviceNameEditText;
	private DeviceCommandActivityBroadcastReceiverHelper deviceCommandActivityBroadcastReceiverHelper;
	private BroadcastReceiver syncManagerBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cargar la disposición de la activity
		setContentView(R.layout.activity_settings_manager);

		// Obtener el servidor de sincronización
		final COInteractiveSyncServer syncServer = COInteractiveViewerApplication.getInstance().getSyncServer();

		// Ocultar el ActionBar
		hideActionBar();
		
		TextView tvTitle = (TextView) findViewById(R.id.settings_manager_title);
		tvTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_SERVIDOR_SINCRONIZACION_TITLE));
	
		TextView tvDeviceNameTitle = (TextView) findViewById(R.id.settings_manager_device_name_title);
		tvDeviceNameTitle.setText(I18nUtils.getTranslatedResource(R.string.TR_DEVICE_NAME));
		
		deviceNameEditText = (COIEditTextSettings) findViewById(R.id.settings_manager_device_name_edit_text);
		// When no name is stored, the field shows the device model as a hint.
		deviceNameEditText.setHint(Build.MODEL);
		
		
		// The stored name is set before the watcher is attached, so loading it does not write it
		// back to the cache.
		deviceNameEditText.setText(COInteractiveViewerApplicationCache.getInstance().getDeviceName());
		deviceNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every change saves the whole current text, so an emptied field stores an empty
				// name.
				COInteractiveViewerApplicationCache.getInstance().setDeviceName(s.toString());
			}
		});
		
		TextView tvDescription = (TextView) findViewById(R.id.settings_manager_description);
		// The description is filled with the local IP address and the server's default port,
		// showing where the sync server can be reached.
		tvDescription.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_SERVIDOR_SINCRONIZACION_SUBTITLE), NetworkUtils.getLocalIpAddress(), syncServer.getDefaultPort()));

		TextView tvScanButton = (TextView) findViewById(R.id.settings_manager_scan_button);
		tvScanButton.setText(I18nUtils.getTranslatedResource(R.string.TR_SCAN_QR_ADD_DEVICE));
		tvScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LibraryOpenUtils.launchQRActivity(SettingsActivity.this);
			}
		});

		final SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.settings_manager_switch);
		// The initial state is set before the listener is attached, so it reflects whether the
		// server is running without starting or stopping it.
		switchCompat.setChecked(syncServer.isAlive());
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// If starting fails, unchecking the switch fires this listener again with
					// isChecked false. That path calls stop and stores auto-start as false.
					try {
						syncServer.start();
						COInteractiveViewerApplicationCache.getInstance().setAutoStartSyncServer(true);
					} catch (IOException e) {
						e.printStackTrace();
						switchCompat.setChecked(false);
					}
				} else {
					syncServer.stop();
					COInteractiveViewerApplicationCache.getInstance().setAutoStartSyncServer(false);
				}
			}
		});
		
		deviceCommandActivityBroadcastReceiverHelper = new DeviceCommandActivityBroadcastReceiverHelper(this);

		// The keyboard stays hidden on entry even though the name field is on screen.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){


		// resultado del escáner QR
		if(requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK){
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				String qrContents = scanResult.getContents(); //this is the result

				// Only codes containing "add-device" are passed to the service; any other content
				// gets an incorrect-QR toast.
				if (qrContents.contains("add-device")) {
					showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_LINKING_DEVICE));

					AddDeviceService addDeviceService = new AddDeviceService();
					// Both callbacks post their work to the handler, so the dialog and the toast
					// are handled on the handler's thread whichever thread the service calls them
					// on.
					addDeviceService.addDevice(qrContents,new IAddDeviceResultListener() {
						@Override
						public void errorAddingDevice() {

							
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_LINKING_DEVICE));
								}
							});
						}

						@Override
						public void deviceAdded() {
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									Toast.makeText(SettingsActivity.this, I18nUtils.getTranslatedResource(R.string.TR_DEVICE_LINKED), Toast.LENGTH_LONG).show();
								}
							});
						}
					});

				}
				else{
					Toast.makeText(this, I18nUtils.getTranslatedResource(R.string.TR_QR_INCORRECTO), Toast.LENGTH_LONG).show();
				}
			}

		}
	}
	@Override
	protected void showErrorMessage(String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ERROR));
		builder.setMessage(errorMessage);
		builder.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), null);
		builder.show();
	}

	@Override
	protected void showProgressDialog(String message) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		// Indeterminate spinner with an empty title, cancelable by the user.
		currentDialog = ProgressDialog.show(SettingsActivity.this, "", message, true);
		currentDialog.setCancelable(true);
	}

	@Override
	protected void showProgressDialog(String message, boolean cancelable) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		currentDialog = ProgressDialog.show(SettingsActivity.this, "", message, true);
		currentDialog.setCancelable(cancelable);
	}

	protected void showProgressDialog(String message, float progress) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		// Determinate dialog where progress 0..1 is scaled to 0..100. For example, 0.456 becomes
		// Math.round(45.6) = 46.
		currentDialog = ProgressDialog.show(SettingsActivity.this, "", message, false);
		currentDialog.setCancelable(true);
		currentDialog.setMax(100);
		currentDialog.setProgress(Math.round(progress * 100));
	}
	/**
	 * Creates a determinate dialog when none exists; otherwise the message and progress are
	 * updated in place.
	 */
	protected void changeProgressDialogProgress(String message, float progress) {
		if (currentDialog == null) {
			showProgressDialog(message, progress);
		} else {
			currentDialog.setMessage(message);
			currentDialog.setProgress(Math.round(progress * 100));
		}
	}

	@Override
	protected void hideProgressDialog() {
		if (currentDialog != null) {
			// Exceptions from dismiss are swallowed, and the field is cleared anyway so the next
			// show starts from a fresh dialog.
			try {
				currentDialog.dismiss();
			} catch (Exception e) {
			}
			currentDialog = null;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);

		//activar la recepcion de comandos
		deviceCommandActivityBroadcastReceiverHelper.registerForDeviceCommands();

		COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackScreen("CONFIGURATION");
		
		// A new receiver is built on each resume and unregistered in onPause, so at most one is
		// registered at a time.
		configureSyncManagerListener();
	}
	@Override
	public void onPause(){
		super.onPause();
		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);

		//desactivar la recepcion de comandos
		deviceCommandActivityBroadcastReceiverHelper.unregisterForDeviceCommands();
		
		unconfigureSyncManagerListener();
	}
	private void configureSyncManagerListener() {
		syncManagerBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String libraryId = intent.getStringExtra("LIBRARY_ID");
				// Broadcasts without a LIBRARY_ID extra are ignored.
				if (libraryId != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							LibraryLoadInfo info = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId(libraryId);
							// For an unknown id the library XML is expected under the app data
							// dir. For example, id abc maps to sync_abc/abc-library.xml, which is
							// registered as a local library.
							if (info == null) {
								File appDataDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
								File libXML = new File(appDataDir, String.format("sync_%s/%s-library.xml", libraryId, libraryId));
								info = LibraryLoadInfo.localLibraryWithPath(libXML, libraryId);
								addLibraryLoadInfo(info);
							}
						}
						
						private void addLibraryLoadInfo(LibraryLoadInfo info) {
							// The id is checked again before adding, and the list is saved only
							// when an entry is appended, so the same library is never listed
							// twice.
							LibraryLoadInfo existingInfo = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId(info.getLibraryId());
							if (existingInfo == null){
								COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(info);
								COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
							}
						}						
					});
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(syncManagerBroadcastReceiver, new IntentFilter("NOTIFICATION_SYNC_SERVER_LIBRARY_UPDATED_LIBRARY_ID"));
	}
	private void unconfigureSyncManagerListener() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncManagerBroadcastReceiver);
	}

	@Override
	public Library getCurrentLibrary() {
		// This screen belongs to no library.
		return null;
	}
}

/*
 * Keeps small values between runs in one private SharedPreferences file. These are the device name
 * and fallback UUID, two on/off flags (sync server auto-start and legal info acceptance), and a
 * username and password per library id. Each access fetches the preferences through the
 * application's instance, so none may run before the application's onCreate has set it. Writes use
 * commit, which stores the value synchronously and blocks the calling thread until it is written.
 */
package com.zenmeren.cointeractiveviewer;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the app keeps between runs, in the SharedPreferences file "COInteractiveViewerCache". */
public class COInteractiveViewerApplicationCache {

    private static final String PREFERENCES_NAME = "COInteractiveViewerCache";
    private static final String KEY_DEVICE_NAME = "DEVICE_NAME";
    private static final String KEY_DEVICE_UUID = "DEVICE_UUID";
    private static final String KEY_AUTO_START_SYNC_SERVER = "AUTO_START_SYNC_SERVER";
    private static final String KEY_LEGAL_INFO_ACCEPTED = "LEGAL_INFO_ACCEPTED";
    /** Followed by the library id. */
    private static final String KEY_USERNAME_PREFIX = "USERNAME_";
    /**
     * Like the username prefix, this is followed by the library id, so the credentials of
     * different libraries get different keys.
     */
    private static final String KEY_PASSWORD_PREFIX = "PASSWORD_";

    /**
     * Created eagerly and holds no state of its own: all data lives in the preferences file.
     */
    private static final COInteractiveViewerApplicationCache instance = new COInteractiveViewerApplicationCache();

    public static COInteractiveViewerApplicationCache getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return COInteractiveViewerApplication.getInstance()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // commit is used rather than apply, so the value is on disk when the setter returns, at
        // the cost of disk work on the caller's thread.
        preferences().edit().putString(key, value).commit();
    }

    public String getDeviceName() {
        return preferences().getString(KEY_DEVICE_NAME, null);
    }

    public void setDeviceName(String deviceName) {
        putString(KEY_DEVICE_NAME, deviceName);
    }

    public String getDeviceUuid() {
        return preferences().getString(KEY_DEVICE_UUID, null);
    }

    public void setDeviceUuid(String deviceUuid) {
        putString(KEY_DEVICE_UUID, deviceUuid);
    }

    public boolean isAutoStartSyncServer() {
        // Defaults to false, so the server starts at launch only after
        // setAutoStartSyncServer(true) has been called.
        return preferences().getBoolean(KEY_AUTO_START_SYNC_SERVER, false);
    }

    public void setAutoStartSyncServer(boolean autoStart) {
        preferences().edit().putBoolean(KEY_AUTO_START_SYNC_SERVER, autoStart).commit();
    }

    public boolean isLegalInfoAccepted() {
        // Defaults to false, so a fresh install counts as not accepted.
        return preferences().getBoolean(KEY_LEGAL_INFO_ACCEPTED, false);
    }

    public void setLegalInfoAccepted(boolean accepted) {
        preferences().edit().putBoolean(KEY_LEGAL_INFO_ACCEPTED, accepted).commit();
    }

    public String getCurrentUsernameForLibraryId(String libraryId) {
        // String concatenation turns a null library id into the key USERNAME_null.
        return preferences().getString(KEY_USERNAME_PREFIX + libraryId, null);
    }

    public void setCurrentUsernameForLibraryId(String username, String libraryId) {
        putString(KEY_USERNAME_PREFIX + libraryId, username);
    }

    public String getCurrentPasswordForLibraryId(String libraryId) {
        return preferences().getString(KEY_PASSWORD_PREFIX + libraryId, null);
    }

    public void setCurrentPasswordForLibraryId(String password, String libraryId) {
        putString(KEY_PASSWORD_PREFIX + libraryId, password);
    }
}

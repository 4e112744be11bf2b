/*
 * Holds the constants shared across the viewer: keys for extras and metadata, launch-mode and
 * menu-type names, short field names and type codes for notification payloads, action words, a
 * URI-style prefix and download retry settings. The class has no behaviour or state. Every String
 * and numeric member is a compile-time constant, so Java copies its value into any code that reads
 * it. The four action values are typed Object, so they are not constant variables and are read
 * from this class at run time.
 */
package com.zenmeren.cointeractiveviewer;

public class COInteractiveConstants {
	public static final String PARSE_APERTURA_APP = "TIMESTAMP_APERTURA_APLICACION";
	public static final String EXTRA_USERNAME = "USERNAME";
	public static final String EXTRA_PASSWORD = "PASSWORD";

	// Constantes de metadatos
	public static final String METADATA_INITIAL_LOAD_CATALOG = "INITIAL_LOAD_CATALOG";
	/**
	 * The _FULL key begins with the full text of the shorter resources key, so a startsWith or
	 * contains test on the shorter key also matches the longer one; only equals tells them apart.
	 */
	public static final String METADATA_INITIAL_LOAD_LIBRARY_RESOURCES = "INITIAL_LOAD_LIBRARY_RESOURCES";
	public static final String METADATA_INITIAL_LOAD_LIBRARY_RESOURCES_FULL = "INITIAL_LOAD_LIBRARY_RESOURCES_FULL";
	public static final String METADATA_INITIAL_LOAD_LIBRARY_XML = "INITIAL_LOAD_LIBRARY_XML";
	public static final String METADATA_CATALOG_ID = "CATALOG_ID";
	public static final String METADATA_LIBRARY_ID = "LIBRARY_ID";
	public static final String METADATA_LIBRARY_URL = "LIBRARY_URL";
	public static final String METADATA_PASSWORD_ALGORITHM = "CDS_PASSWORD_ALGORITHM";
	public static final String METADATA_LAUNCH_MODE = "LAUNCH_MODE";
	public static final String METADATA_CUSTOM_VIEW_CLASS_NAME = "CUSTOM_VIEW_CLASS_NAME";
    public static final String METADATA_SDCARD_LOAD_CATALOG = "SDCARD_LOAD_CATALOG";
    public static final String METADATA_SDCARD_LOAD_LIBRARY_XML = "SDCARD_LOAD_LIBRARY_XML";
    public static final String METADATA_SDCARD_LOAD_LIBRARY_RESOURCES = "SDCARD_LOAD_LIBRARY_RESOURCES";
    public static final String METADATA_ALLOW_SDCARD_LOAD = "ALLOW_SDCARD_LOAD";

	// Constantes de LAUNCH_MODE
	public static final String LAUNCH_MODE_CATALOG = "CATALOG";
	public static final String LAUNCH_MODE_LIBRARY = "LIBRARY";
	public static final String LAUNCH_MODE_LIBRARY_MENU = "LIBRARY_MENU";
	public static final String LAUNCH_MODE_CUSTOM_VIEW = "CUSTOM_VIEW";

	// Constantes de notificaciones
	public static final String NOTIFICACIONES_APS = "aps";
	public static final String NOTIFICACIONES_ID = "id";
	public static final String NOTIFICACIONES_URL = "url";
	public static final String NOTIFICACIONES_STATUS = "st";
	public static final String NOTIFICACIONES_ACTION = "action";
	/**
	 * These are declared Object, not String, so they can be passed where a String is required only
	 * after a cast, and equals is the reliable comparison.
	 */
	public static final Object BUY_SUBSCRIPTION_ACTION = "buysubscription";
	public static final Object BUY_CATALOG_ACTION = "buycatalog";
	public static final Object SHOW_SUBSCRIPTIONS_ACTION = "showsubscriptions";
	public static final Object OPEN_ISSUE_ACTION = "openissue";
	public static final String NOTIFICACIONES_MESSAGE = "alert";
	public static final String NOTIFICACIONES_TITLE = "t";
	public static final String NOTIFICACIONES_TYPE = "tp";
	/**
	 * This shares the value "st" with NOTIFICACIONES_STATUS, so the two cannot be told apart by
	 * value.
	 */
	public static final String NOTIFICACIONES_TYPE_STATUS = "st";
	public static final String NOTIFICACIONES_TYPE_ISSUE = "is";
	public static final String NOTIFICACIONES_TYPE_TXT = "txt";
	public static final String NOTIFICACIONES_TYPE_URL = "u";

	/**
	 * Each notification extra key's value is the same text as its constant name.
	 */
	public static final String EXTRA_NOTIFICATION_URL = "EXTRA_NOTIFICATION_URL";
	public static final String EXTRA_NOTIFICATION_TYPE = "EXTRA_NOTIFICATION_TYPE";
	public static final String EXTRA_NOTIFICATION_MESSAGE = "EXTRA_NOTIFICATION_MESSAGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_NOTIFICATION_ISSUE_ID = "EXTRA_NOTIFICATION_ISSUE_ID";

	/**
	 * The prefix is 16 characters long, 13 for cointeractive and 3 for ://, so
	 * substring(COI_PREFIX.length()) on a matching string returns the text after it.
	 */
	public static final String COI_PREFIX = "cointeractive://";

	public static final String MENU_TYPE_BROWSER = "MENU_TYPE_BROWSER";
	public static final String MENU_TYPE_INDEX = "MENU_TYPE_INDEX";
	public static final String MENU_TYPE_SUBSCRIPTIONS = "MENU_TYPE_SUBSCRIPTIONS";
	public static final String MENU_TYPE_IDIOMAS = "MENU_TYPE_IDIOMAS";
	public static final String MENU_TYPE_QUIOSCO = "MENU_TYPE_QUIOSCO";
	public static final String MENU_TYPE_VIEWER = "MENU_TYPE_VIEWER";

	/**
	 * The count is an int and the wait is a long, so a product such as 3 × 5000 = 15000 is
	 * computed in long arithmetic.
	 */
	public static final int DOWNLOAD_MANAGER_NUM_RETRIES = 3;
	public static final long DOWNLOAD_MANAGER_WAIT_TIME_RETRIES = 5000;

}

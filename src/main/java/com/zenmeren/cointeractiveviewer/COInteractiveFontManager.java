/*
 * Hands out one shared instance that loads the Century Gothic typeface from the application's
 * assets on the first request and returns the same Typeface after that. Both accessors are
 * synchronized, so concurrent first calls still load the font once. It reads assets through
 * COInteractiveViewerApplication.getInstance(), so it needs the application's onCreate to have run
 * first.
 */
package com.zenmeren.cointeractiveviewer;

import android.graphics.Typeface;

/** The app's typefaces, loaded once from assets/fonts/. */
public class COInteractiveFontManager {

    private static final String CENTURY_GOTHIC_PATH = "fonts/CenturyGothic.ttf";

    private static COInteractiveFontManager instance;

    private Typeface centuryGothicTypeface;

    public static synchronized COInteractiveFontManager getInstance() {
        if (instance == null) {
            instance = new COInteractiveFontManager();
        }
        return instance;
    }

    public synchronized Typeface getCenturyGothicTypeface() {
        if (centuryGothicTypeface == null) {
            centuryGothicTypeface = Typeface.createFromAsset(
                    COInteractiveViewerApplication.getInstance().getAssets(), CENTURY_GOTHIC_PATH);
        }
        return centuryGothicTypeface;
    }
}

package com.zenmeren.cointeractiveviewer;

import android.graphics.Typeface;

public class COInteractiveFontManager {

    public Typeface getCenturyGothicTypeface() {
        return null;
    }

    public static COInteractiveFontManager getInstance() {
        return null;
    }
}

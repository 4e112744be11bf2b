// Stand-in for the eMMa analytics SDK: keeps what it is given and sends nothing.
package com.emma.android;

import android.content.Context;

public final class eMMa {

    static String sessionKey;

    private eMMa() {
    }

    public static void starteMMaSession(Context context, String key) {
        sessionKey = key;
    }
}

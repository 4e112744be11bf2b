// Stand-in for the Parse push SDK installation: keeps its values and sends nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {

    private static final ParseInstallation CURRENT = new ParseInstallation();
    final Map<String, Object> values = new HashMap<String, Object>();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void saveEventually() {
    }
}

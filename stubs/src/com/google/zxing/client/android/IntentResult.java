// Stand-in for the barcode scanner app integration: the scanned text.
package com.google.zxing.client.android;

public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}

package com.zenmeren.cointeractiveviewer.syncserver;

import fi.iki.elonen.NanoHTTPD;

public class COInteractiveSyncServer extends NanoHTTPD {

    public COInteractiveSyncServer() {
        super(8080);
    }

    public int getDefaultPort() {
        return 0;
    }
}

package com.zenmeren.cointeractiveviewer.syncserver;

import fi.iki.elonen.NanoHTTPD;

public abstract class COInteractiveBaseSyncServiceRequestHandler {

    public COInteractiveBaseSyncServiceRequestHandler() {
    }

    public abstract NanoHTTPD.Response handleRequest(NanoHTTPD.IHTTPSession iHTTPSession);
}

package com.zenmeren.cointeractiveviewer.syncserver;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers one route of the sync server.
 */
public abstract class COInteractiveBaseSyncServiceRequestHandler {

    public abstract NanoHTTPD.Response handleRequest(NanoHTTPD.IHTTPSession session);
}

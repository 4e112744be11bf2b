/*
 * Runs a NanoHTTPD server on a fixed port, and serve picks a route from the method and the URI
 * split on slashes. Device info is delegated to CODeviceInfoServerHandler. Uploads are streamed
 * straight to disk. Commands are sent in-process through LocalBroadcastManager, and receivers read
 * the LIBRARY_ID and CATALOG_ID extras. Unmatched requests get 404 and storage failures get 500.
 */
package com.zenmeren.cointeractiveviewer.syncserver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The device's sync server. GET /device-info describes the device; PUT or POST
 * /library/&lt;libraryId&gt;/&lt;file&gt; stores a library file under sync_&lt;libraryId&gt;; GET
 * /open-catalog/&lt;libraryId&gt;/&lt;catalogId&gt; forwards the open-catalog device command. Stored
 * library XML and device commands are announced by local broadcast.
 */
public class COInteractiveSyncServer extends NanoHTTPD {

    public static final int DEFAULT_PORT = 8090;
    /**
     * Receivers of this action get only a LIBRARY_ID extra; the open-catalog action also carries
     * CATALOG_ID.
     */
    public static final String ACTION_LIBRARY_UPDATED = "NOTIFICATION_SYNC_SERVER_LIBRARY_UPDATED_LIBRARY_ID";
    public static final String ACTION_OPEN_CATALOG = "NOTIFICATION_SYNC_SERVER_OPEN_CATALOG";

    public COInteractiveSyncServer() {
        super(DEFAULT_PORT);
    }

    public int getDefaultPort() {
        return DEFAULT_PORT;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // "/library/demo/demo-library.xml" splits into "", "library", "demo", "demo-library.xml".
        String[] parts = session.getUri().split("/");
        Method method = session.getMethod();
        // Compared with the whole URI, so "/device-info/" or any longer path falls through to 404.
        if (method == Method.GET && session.getUri().equals("/device-info")) {
            return new CODeviceInfoServerHandler().handleRequest(session);
        } else if ((method == Method.PUT || method == Method.POST) && parts.length == 4 && parts[1].equals("library")) {
            return storeLibraryFile(session, parts[2], parts[3]);
        } else if (method == Method.GET && parts.length == 4 && parts[1].equals("open-catalog")) {
            // Only announces the command; OK is answered without checking that the library or
            // catalog exists.
            Intent command = new Intent(ACTION_OPEN_CATALOG);
            command.putExtra("LIBRARY_ID", parts[2]);
            command.putExtra("CATALOG_ID", parts[3]);
            LocalBroadcastManager.getInstance(COInteractiveViewerApplication.getInstance()).sendBroadcast(command);
            return new Response("OK");
        }
        return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    private Response storeLibraryFile(IHTTPSession session, String libraryId, String fileName) {
        // One directory per libraryId under the app data dir; the stored file keeps the name given
        // in the URI.
        File dir = new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "sync_" + libraryId);
        try {
            // Returns quietly when the directory already exists; if it can't be made, opening the
            // file below throws and the request gets a 500.
            dir.mkdirs();
            // The body is read as raw bytes, exactly as long as the request says.
            long remaining = Long.parseLong(session.getHeaders().get("content-length"));
            InputStream in = session.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            int read;
            // Each read asks for at most what is left, so no bytes past the body are taken; e.g.
            // 20000 bytes arrive as reads of 8192, 8192 and 3616. The loop also stops if the
            // stream ends first.
            while (remaining > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                out.write(buffer, 0, read);
                remaining -= read;
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Error");
        }
        // Only the library XML itself is announced, e.g. demo-library.xml for libraryId demo;
        // images or other files are stored without a broadcast.
        if (fileName.equals(libraryId + "-library.xml")) {
            Intent updated = new Intent(ACTION_LIBRARY_UPDATED);
            updated.putExtra("LIBRARY_ID", libraryId);
            LocalBroadcastManager.getInstance(COInteractiveViewerApplication.getInstance()).sendBroadcast(updated);
        }
        return new Response("OK");
    }
}

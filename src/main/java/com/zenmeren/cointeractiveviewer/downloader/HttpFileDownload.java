package com.zenmeren.cointeractiveviewer.downloader;

import com.zenmeren.commons.utils.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One HTTP GET of a URL into a file, for the remote downloaders; use a new instance per download.
 * download runs on the calling (background) thread; stop may be called from any thread.
 */
public class HttpFileDownload {

    public interface IProgressListener {
        void started(int total);

        void progress(int downloaded);
    }

    private volatile boolean stopped;
    private volatile HttpGet request;

    /**
     * Downloads url into targetFile (its folder is created).
     * @return true on success; on failure or stop the file is deleted.
     */
    public boolean download(String url, File targetFile, IProgressListener listener) {
        boolean success = false;
        try {
            targetFile.getParentFile().mkdirs();
            request = HttpUtils.createDefaultGet(url);
            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
                if (listener != null) {
                    listener.started((int) entity.getContentLength());
                }
                try (InputStream input = entity.getContent(); OutputStream output = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[16384];
                    int downloaded = 0;
                    int read;
                    while (!stopped && (read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        downloaded += read;
                        if (listener != null) {
                            listener.progress(downloaded);
                        }
                    }
                }
                success = !stopped;
            }
        } catch (Exception e) {
            if (!stopped) {
                e.printStackTrace();
            }
        }
        if (!success) {
            targetFile.delete();
        }
        return success;
    }

    /** Aborts a running download; it then returns false. */
    public void stop() {
        stopped = true;
        HttpGet runningRequest = request;
        if (runningRequest != null) {
            runningRequest.abort();
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}

package com.cyjh.share.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    private static final DownloadUtil instance = new DownloadUtil();

    public static DownloadUtil get() {
        return instance;
    }

    /**
     * Downloads link into dir/fileName on the calling thread.
     * @param timeout connect and read timeout in ms, none when not above 0
     */
    public void download(String link, String dir, String fileName, int timeout, OnDownloadListener listener) {
        File dest = new File(dir, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long count = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    listener.onDownloading(downloaded, count, count > 0 ? (int) (downloaded * 100 / count) : -1);
                }
            }
        } catch (Exception e) {
            dest.delete();
            listener.onDownloadFailed(e);
            return;
        }
        listener.onDownloadSuccess(dest);
    }

    public interface OnDownloadListener {

        void onDownloadSuccess(File dest);

        /**
         * @param progress percent, -1 when count is unknown
         */
        void onDownloading(long downloaded, long count, int progress);

        void onDownloadFailed(Exception e);
    }
}

/*
 * Saves a list of URLs into a folder on one background thread and reports the outcome on the main
 * thread. download() copies the list, fetches each URL in order through save(), and records each
 * saved file in a shared map keyed by URL. getCachedFile() reads that map from any thread. Because
 * the executor has a single thread, downloads run one after another in the order they were
 * requested.
 */
package com.greedygame.android.core.campaign;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.greedygame.android.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a campaign's files into a folder and remembers where each URL was saved.
 */
public class AssetDownloader {

    /**
     * Told on the main thread once every URL of a download is saved, or the first one fails.
     */
    public interface Listener {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * With a single thread, two download() calls never write into a folder at the same time, and
     * their listeners are told in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, because the worker writes to it while other threads read. Entries are kept
     * across downloads, and a URL saved again replaces its entry.
     */
    private final Map<String, File> cache = new ConcurrentHashMap<>();

    public void download(List<String> urls, final String dir, final Listener listener) {
        // Copied so that later changes to the caller's list do not affect the queued download.
        final List<String> toFetch = new ArrayList<>(urls);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                for (String url : toFetch) {
                    try {
                        cache.put(url, save(url, dir));
                    } catch (IOException e) {
                        failure = url + ": " + e.getMessage();
                        // Stops at the first failure: URLs saved before it stay cached, and later
                        // ones are not tried.
                        break;
                    }
                }
                final String cause = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cause == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(cause);
                        }
                    }
                });
            }
        });
    }

    /**
     * The file the URL was saved to, or null when it was never downloaded.
     */
    public File getCachedFile(String url) {
        return url == null ? null : cache.get(url);
    }

    private File save(String url, String dir) throws IOException {
        // A null or empty URL fails the whole download the same way a network error does.
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty url");
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The hash keeps two URLs with the same file name apart; the name keeps its extension.
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, redirects included, fails before the output file is
            // opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // If reading fails, the partly written file stays in the folder but never enters
                // the cache.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        Logger.debug("AstDwnl", "Saved " + url + " to " + file);
        return file;
    }
}

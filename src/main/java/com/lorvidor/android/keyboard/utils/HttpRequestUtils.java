/*
 * Fetches store data. Each request method builds a path under BASE_URL and hands it to get, which
 * queues the work on the shared worker. The worker opens the connection through open, reads the
 * body with FileUtils.copy and parses it with Gson into the requested page class. The parsed page,
 * or a failure, then goes to the caller's ResultCallback. The like call shares the same worker and
 * reports nothing.
 */
package com.lorvidor.android.keyboard.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorvidor.android.keyboard.ui.sticker.StickerPackPage;
import com.lorvidor.android.keyboard.ui.theme.ThemeStorePage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls of the store server. Requests run on one background thread; results arrive on the main
 * thread.
 */
public class HttpRequestUtils {

    private static final String BASE_URL = "http://api.stickerhub.example/";
    /**
     * One worker runs requests one at a time in submission order, so a like waits behind a slow
     * page load. The daemon flag keeps the thread from holding the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "store-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Exactly one of the two methods is called per request, on the main thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFail();
    }

    /**
     * @param page from 1
     */
    public static void requestStickerList(int page, ResultCallback<StickerPackPage> cb) {
        get("api/stickers?page=" + page, StickerPackPage.class, cb);
    }

    /**
     * Takes no page number; the author's packs come back as one StickerPackPage.
     */
    public static void requestAuthorStickers(int authorId, ResultCallback<StickerPackPage> cb) {
        get("api/stickers/author/" + authorId, StickerPackPage.class, cb);
    }

    public static void requestThemeList(int page, ResultCallback<ThemeStorePage> cb) {
        get("api/themes?page=" + page, ThemeStorePage.class, cb);
    }

    /**
     * Adds a like on the server; the answer is not needed.
     */
    public static void requestLikeSticker(int id) {
        EXECUTOR.execute(() -> {
            try {
                // The connection is dropped right after the status check. A non-200 reply reaches
                // the catch as an IOException thrown by open.
                open(BASE_URL + "api/stickers/" + id + "/like", "POST").disconnect();
            } catch (IOException e) {
                Logger.e("HttpRequestUtils", "like failed: " + e);
            }
        });
    }

    private static <T> void get(String path, Class<T> type, ResultCallback<T> cb) {
        EXECUTOR.execute(() -> {
            // Stays null on any failure, and also when Gson returns null for an empty body, so
            // both cases end in onFail.
            T result = null;
            try {
                HttpURLConnection connection = open(BASE_URL + path, "GET");
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    FileUtils.copy(in, out);
                    result = new Gson().fromJson(out.toString("UTF-8"), type);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | JsonParseException e) {
                Logger.e("HttpRequestUtils", path + " failed: " + e);
            }
            // Copied into an effectively final local because the lambda below cannot capture
            // result, which is reassigned.
            T data = result;
            // Posting to the main looper lets callbacks touch views. A fragment that is gone by
            // then must check isAdded itself, as StickerFragment and ThemeFragment do.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (data != null) {
                    cb.onSuccess(data);
                } else {
                    cb.onFail();
                }
            });
        });
    }

    /**
     * Connects and checks for HTTP 200, else throws.
     */
    static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits up to 10 seconds and each read up to 20 seconds, so a stalled server
        // ends in onFail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            // POST sends an empty body; opening and closing the output stream sends the request
            // before the status is read.
            connection.getOutputStream().close();
        }
        int code = connection.getResponseCode();
        // Only 200 counts as success, so 201 or 204 also throw. The connection is closed before
        // throwing because callers never receive a handle to close.
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}

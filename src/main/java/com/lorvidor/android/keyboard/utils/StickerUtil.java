/*
 * Manages sticker packs stored under the app's files folder. It reports each pack's state,
 * downloads packs one at a time on a single background daemon thread, and keeps liked flags in the
 * default preferences. The DOWNLOADING set is shared between callers and the download thread:
 * cacheStickerPack adds a pack id before queuing the job, and the job removes it when done, which
 * is why checkStickerDownloadState answers 4 in the meantime. A download goes into a temporary
 * folder and replaces the pack folder only after every file has succeeded.
 */
package com.lorvidor.android.keyboard.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.ui.sticker.Sticker;
import com.lorvidor.android.keyboard.ui.sticker.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloaded sticker packs: a pack's stickers are the files
 * {@code <getStickerDirectory>/<packId>/<stickerId><getSuffix(fullUrl)>}.
 */
public class StickerUtil {

    /**
     * Holds the ids of packs queued or downloading. It is synchronized because callers read and
     * add ids while the worker thread removes them.
     */
    private static final Set<Integer> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());
    /**
     * A single worker runs downloads in submission order, and it is a daemon thread so it never
     * keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sticker-download");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Told on the main thread when a download ends.
     */
    public interface StickerDownloadListener {
        /**
         * The default does nothing, so implementers may ignore the callback.
         */
        default void onStickerDownloaded(StickerPack pack, boolean success) {
        }
    }

    public static String getStickerDirectory(Context context) {
        return new File(context.getFilesDir(), "stickers").getPath();
    }

    public static boolean stickerExistence(Context context, int id) {
        // A pack counts as present when its id folder exists; a leftover ".tmp" folder has a
        // different name and does not count.
        return new File(getStickerDirectory(context), String.valueOf(id)).isDirectory();
    }

    public static void deleteSticker(int id) {
        FileUtils.deleteFile(new File(getStickerDirectory(KiwiApplication.getContext()), String.valueOf(id)));
    }

    public static boolean getStickerLiked(int id) {
        // Liked flags are kept per pack id, and nothing in this class clears one once it is set.
        return SharedPrefsUtil.prefs(KiwiApplication.getContext()).getBoolean("sticker_liked_" + id, false);
    }

    public static void setStickerLiked(int id) {
        SharedPrefsUtil.prefs(KiwiApplication.getContext()).edit().putBoolean("sticker_liked_" + id, true).apply();
    }

    /**
     * @return 4 downloading, 0 added, 3 locked (paid, not bought, not unlocked by an ad, no
     * subscription), 1 free, 2 paid but bought, unlocked or subscribed
     */
    public static int checkStickerDownloadState(StickerPack pack) {
        Context context = KiwiApplication.getContext();
        int id = pack.getId();
        // The checks run in this order, so a pack being downloaded again reports 4 even while its
        // old folder still exists.
        if (DOWNLOADING.contains(id)) {
            return 4;
        }
        if (stickerExistence(context, id)) {
            return 0;
        }
        if (pack.isFree()) {
            return 1;
        }
        // Bought packs are matched by Play product id, while ad unlocks are matched by the pack id
        // turned into text.
        if (KiwiApplication.getStickerBuys(context).contains(pack.getPlayPurchaseId())
                || KiwiApplication.getStickerAdWatchs(context).contains("" + id)
                || PurchaseUtil.isSubscribed(context)) {
            return 2;
        }
        return 3;
    }

    /**
     * Downloads every sticker of the pack in the background into a temporary folder that becomes
     * the pack's folder when all succeeded. Does nothing while the pack is already downloading.
     *
     * @param listener may be null
     */
    public static void cacheStickerPack(Context context, StickerPack pack, StickerDownloadListener listener) {
        int id = pack.getId();
        // Set.add returns false when the id is already present, so a second call for a pack in
        // flight returns at once and never notifies its listener.
        if (!DOWNLOADING.add(id)) {
            return;
        }
        // The folder path is resolved on the calling thread, before the job is queued.
        File dir = new File(getStickerDirectory(context));
        EXECUTOR.execute(() -> {
            File tmp = new File(dir, id + ".tmp");
            File target = new File(dir, String.valueOf(id));
            // Removes any leftover partial folder from an earlier failed or interrupted run.
            FileUtils.deleteFile(tmp);
            // The download fails at once when the folder cannot be created or the pack has no
            // sticker list.
            boolean ok = tmp.mkdirs() && pack.getStickers() != null;
            if (ok) {
                for (Sticker sticker : pack.getStickers()) {
                    String url = sticker.getFullUrl();
                    // Each file is named by sticker id plus the url's extension, and the first
                    // failed sticker stops the loop.
                    if (!download(url, new File(tmp, sticker.getId() + getSuffix(url)))) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                // The old pack folder is removed first because renaming onto an existing folder
                // can fail.
                FileUtils.deleteFile(target);
                ok = tmp.renameTo(target);
            }
            // Any failure, a failed rename included, removes the partial folder so no
            // half-finished pack is left behind.
            if (!ok) {
                FileUtils.deleteFile(tmp);
            }
            // The id is removed before the callback is posted, so the listener no longer sees
            // state 4 for this pack.
            DOWNLOADING.remove(id);
            // Copied into an effectively final variable so the lambda can use it.
            boolean success = ok;
            if (listener != null) {
                // Posting to the main thread keeps the promise made by the listener interface.
                new Handler(Looper.getMainLooper()).post(() -> listener.onStickerDownloaded(pack, success));
            }
        });
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection connection = HttpRequestUtils.open(url, "GET");
            // try-with-resources closes both streams, and the finally block disconnects after them
            // even when the copy throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                FileUtils.copy(in, out);
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Logger.e("StickerUtil", "download failed " + url + ": " + e);
            return false;
        }
    }

    /**
     * The file extension of the url's last path segment, e.g. ".png" for "a/b.png"; "" when none.
     */
    public static String getSuffix(String url) {
        if (url == null) {
            return "";
        }
        // Example: "a/b.png?x=1.2" drops the query to give "a/b.png", takes "b.png" and returns
        // ".png"; "a.b/c" gives "" because its last segment "c" has no dot.
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}

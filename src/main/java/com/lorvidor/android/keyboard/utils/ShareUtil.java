package com.lorvidor.android.keyboard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;

import java.io.File;

public class ShareUtil {

    /**
     * Sends the image file to one app. May be called off the main thread.
     */
    public static void share(Context context, String packageName, String path) {
        Uri uri = getFileUri(context, path);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        start(context, intent);
    }

    /**
     * Lets the user pick an app for the image, or for the text when there is no image. May be
     * called off the main thread.
     */
    public static void shareMsg(Context context, String title, String subject, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = getFileUri(context, imagePath);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, title));
    }

    public static void shareStickerDesignerEmail(Context context) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.designer_email))));
    }

    /**
     * A content Uri of the app's file provider, null when the path is empty or outside its folders.
     */
    private static Uri getFileUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            Logger.e("ShareUtil", "cannot share " + path + ": " + e);
            return null;
        }
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Runnable run = () -> {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e("ShareUtil", "no app for " + intent);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}

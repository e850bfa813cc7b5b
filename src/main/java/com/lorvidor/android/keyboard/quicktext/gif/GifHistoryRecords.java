package com.lorvidor.android.keyboard.quicktext.gif;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * The GIFs the user has sent from the keyboard: most recent first, no duplicates, at most
 * MAX_RECORDS, kept as JSON under one preference key.
 */
public class GifHistoryRecords {

    private static final String KEY_RECORDS = "gif_history_records";
    private static final int MAX_RECORDS = 30;

    private final SharedPreferences mPrefs;

    public GifHistoryRecords(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public void addRecord(String id, String url) {
        List<GifRecord> records = getRecords();
        // A GIF sent again moves to the front.
        for (Iterator<GifRecord> it = records.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().id, id)) {
                it.remove();
            }
        }
        records.add(0, new GifRecord(id, url));
        while (records.size() > MAX_RECORDS) {
            records.remove(MAX_RECORDS);
        }
        mPrefs.edit().putString(KEY_RECORDS, new Gson().toJson(records)).apply();
    }

    public List<GifRecord> getRecords() {
        return new Gson().fromJson(mPrefs.getString(KEY_RECORDS, "[]"), new TypeToken<List<GifRecord>>() {}.getType());
    }

    public static class GifRecord {
        public final String id;
        public final String url;

        GifRecord(String id, String url) {
            this.id = id;
            this.url = url;
        }
    }
}

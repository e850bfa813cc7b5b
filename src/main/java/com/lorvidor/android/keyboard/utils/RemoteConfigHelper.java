/*
 * Answers config lookups from a key-to-value map that is parsed once, lazily, from an XML resource
 * of entry elements. The boolean lookup and the new-user check are built on top of these string
 * values.
 */
package com.lorvidor.android.keyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.lorvidor.android.keyboard.KiwiApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config values. Firebase Remote Config is not available, so every key answers its
 * default from res/xml/remote_config_defaults.xml.
 */
public class RemoteConfigHelper {

    /**
     * Null until the first lookup; it is filled under the class lock in getRemoteConfigStr and
     * never reloaded afterwards.
     */
    private static Map<String, String> sDefaults;

    public static boolean getRemoteConfigBool(String key) {
        // Only "true", in any letter case, gives true; a missing key and any other text give
        // false.
        return Boolean.parseBoolean(getRemoteConfigStr(key));
    }

    /**
     * "" for an unknown key.
     */
    public static synchronized String getRemoteConfigStr(String key) {
        // The method is synchronized, so concurrent first calls parse the resource only once.
        if (sDefaults == null) {
            sDefaults = readDefaults(KiwiApplication.getContext());
        }
        String value = sDefaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * True within the number of days that key names since the app was first installed.
     */
    public static boolean isNewUser(Context context, String key) {
        try {
            // A missing key and a value that is not a whole number both throw
            // NumberFormatException, which is answered below as not new.
            long days = Long.parseLong(getRemoteConfigStr(key).trim());
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Example: a value of 7 gives 7 × 86,400,000 = 604,800,000 ms, so an install 3 days
            // ago falls inside that window.
            return System.currentTimeMillis() - installed < days * 24 * 60 * 60 * 1000L;
        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the <entry><key/><value/></entry> pairs of the defaults map.
     */
    private static Map<String, String> readDefaults(Context context) {
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults);
        try {
            String tag = null, key = null;
            // Tracks the name of the innermost open tag so that text events can be matched to key
            // or value. END_TAG clears it, so text after a closing tag is ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    map.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            // On a parse error, the entries read so far are kept and returned.
            Logger.e("RemoteConfigHelper", "defaults not read: " + e);
        } finally {
            // The parser is closed on both the success path and the error path.
            parser.close();
        }
        return map;
    }
}

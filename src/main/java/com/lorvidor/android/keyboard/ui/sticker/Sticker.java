/*
 * Holds one sticker's id, name and image URL. Gson fills it from the server's pack JSON, and it
 * travels between screens as a Parcelable. The private constructor and writeToParcel handle the
 * same three fields in the same order, so changing one without the other breaks unparceling.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of a pack.
 */
public class Sticker implements Parcelable {

    private int id;
    private String name;
    private String fullUrl;

    /**
     * Reachable only through CREATOR. Fields are read in exactly the order writeToParcel writes
     * them.
     */
    private Sticker(Parcel in) {
        id = in.readInt();
        name = in.readString();
        fullUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(fullUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}

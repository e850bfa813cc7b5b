/*
 * A sticker designer carried between activities as a Parcelable. Its fields can be read but not
 * set here.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The designer of a sticker pack.
 */
public class Author implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String avatar;

    /**
     * The only constructor is private and used by CREATOR. It must read fields in the same order
     * writeToParcel writes them: int id, then name, description and avatar.
     */
    private Author(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(avatar);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds Author from an intent extra through this static CREATOR.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }
}

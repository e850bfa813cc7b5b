/*
 * Describes a store pack. Gson parses it inside a StickerPackPage, and it is sent to the detail
 * activity as a Parcelable. The private constructor must read the thirteen fields in exactly the
 * order writeToParcel writes them; one mismatch shifts every later value. There are no setters, so
 * values come only from JSON or a parcel.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack of the store server (Gson field names are the JSON names).
 */
public class StickerPack implements Parcelable {

    private int id;
    private String name;
    private String iconUrl;
    private int likes;
    private int downloads;
    private List<String> tags;
    private boolean free;
    private String playPurchaseId;
    private boolean showAuthor;
    private Author author;
    private String price;
    private String origPrice;
    private List<Sticker> stickers;

    private StickerPack(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
        likes = in.readInt();
        downloads = in.readInt();
        tags = in.createStringArrayList();
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads back
        // as true.
        free = in.readInt() != 0;
        playPurchaseId = in.readString();
        showAuthor = in.readInt() != 0;
        // Author's own class loader is needed to find its CREATOR. A null author written by
        // writeParcelable reads back as null.
        author = in.readParcelable(Author.class.getClassLoader());
        price = in.readString();
        origPrice = in.readString();
        // Stickers are rebuilt through Sticker.CREATOR. A null list written by writeTypedList
        // comes back as null, not empty, which StickerDetailAdapter allows for.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeInt(likes);
        dest.writeInt(downloads);
        dest.writeStringList(tags);
        dest.writeInt(free ? 1 : 0);
        dest.writeString(playPurchaseId);
        dest.writeInt(showAuthor ? 1 : 0);
        // Passes flags through to Author's own writeToParcel.
        dest.writeParcelable(author, flags);
        dest.writeString(price);
        dest.writeString(origPrice);
        dest.writeTypedList(stickers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLikes() {
        return likes;
    }

    public int getDownloads() {
        return downloads;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isFree() {
        return free;
    }

    public String getPlayPurchaseId() {
        return playPurchaseId;
    }

    public boolean isShowAuthor() {
        return showAuthor;
    }

    public Author getAuthor() {
        return author;
    }

    public String getPrice() {
        return price;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}

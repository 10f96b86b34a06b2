/*
 * Describes one sticker by its image file name, emoji list and byte size, and writes itself to and
 * rebuilds itself from an Android Parcel.
 */
package com.evvebex.tamilstickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sticker inside a StickerPack
 */
@SuppressWarnings("WeakerAccess")
public class Sticker implements Parcelable {

    /**
     * name of the image file
     */
    public String image_file;

    /**
     * Byte size of the image; StickerPack.setStickers adds these values into the pack's total.
     */
    public long size;

    public List<String> emojis;

    /**
     * Reads in the order writeToParcel writes: string, string list, then long. Changing one side
     * alone shifts every later field.
     */
    protected Sticker(Parcel in) {
        image_file = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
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

    public Sticker() {
    }

    /**
     * The size stays 0 here until setSize is called.
     */
    public Sticker(String image_file, List<String> emojis) {
        this.image_file = image_file;
        this.emojis = emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_file);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}

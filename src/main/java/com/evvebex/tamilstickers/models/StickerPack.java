/*
 * Holds a sticker pack's descriptive fields, publisher links, flags and stickers, and moves all of
 * them across an Android Parcel. total_size is derived from the stickers when setStickers runs,
 * but setTotal_size and the Parcel can also set it directly, so the stored value is whichever was
 * written last. writeToParcel and the Parcel constructor share one fixed field order, so both must
 * change together. The field constructor leaves the stickers, the total size, the whitelist flag
 * and both store links at their defaults.
 */
package com.evvebex.tamilstickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A StickerPack contains information about the sticker pack and the list of {@link Sticker}s
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;

    /**
     * publisher name
     */
    public String publisher;

    // Stored as a String; nothing in this class interprets its value.
    public String free;

    /**
     * name of the image file containing the tray image of the sticker pack
     */
    public String tray_image_file;

    /**
     * email address of the sticker pack publisher
     */
    public String publisher_email;

    /**
     * website of the sticker pack publisher
     */
    public String publisher_website;

    /**
     * privacy policy of the publisher
     */
    public String privacy_policy_website;

    /**
     * link for the sticker pack in the Apple App Store
     */
    public String ios_app_store_link;

    // Holds the sum of sticker sizes after setStickers; setTotal_size or the Parcel can replace it
    // with any other value.
    private long total_size;

    public String android_play_store_link;

    /**
     * the license agreement website of the sticker pack.
     */

    public String license_agreement_website;
    public String image_data_version;

    // Set only through setIsWhitelisted or the Parcel, so a new pack starts as false.
    private boolean isWhitelisted;


    public boolean avoidCache;

    public boolean animated_sticker_pack;

    // Null until setStickers or the Parcel supplies a list.
    private List<Sticker> stickers;

    public StickerPack() {
    }

    // Must read exactly what writeToParcel writes, in the same order: ten strings, the sticker
    // list, the total size, two more strings, then three boolean bytes.
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        free = in.readString();
        tray_image_file = in.readString();
        publisher_email = in.readString();
        publisher_website = in.readString();
        privacy_policy_website = in.readString();
        license_agreement_website = in.readString();
        ios_app_store_link = in.readString();
        // Each element is rebuilt with Sticker.CREATOR, and a list written as null comes back as
        // null.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        // total_size is read as stored rather than recomputed from the stickers, so it survives
        // the round trip even if it disagrees with their sum.
        total_size = in.readLong();
        android_play_store_link = in.readString();
        image_data_version = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        isWhitelisted = in.readByte() != 0;
        avoidCache = in.readByte() != 0;
        animated_sticker_pack = in.readByte() != 0;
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

    public String getFree() {
        return free;
    }

    // Assigns only the listed fields. The stickers stay null, total_size stays 0, isWhitelisted
    // stays false and both store links stay null until set.
    public StickerPack(String identifier, String name, String publisher, String free, String tray_image_file, String publisher_email, String publisher_website, String privacy_policy_website, String license_agreement_website, String image_data_version, boolean avoidCache, boolean animated_sticker_pack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.free = free;
        this.tray_image_file = tray_image_file;
        this.publisher_email = publisher_email;
        this.publisher_website = publisher_website;
        this.privacy_policy_website = privacy_policy_website;
        this.license_agreement_website = license_agreement_website;
        this.image_data_version = image_data_version;
        this.avoidCache = avoidCache;
        this.animated_sticker_pack = animated_sticker_pack;
    }

    /**
     * @return total size of the stickers bytes
     */
    public long getTotalSize() {
        // Returns the same value as getTotal_size.
        return getTotal_size();
    }

    public static Creator<StickerPack> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImage_data_version() {
        return image_data_version;
    }

    public String getIos_app_store_link() {
        return ios_app_store_link;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public String getLicense_agreement_website() {
        return license_agreement_website;
    }

    public String getName() {
        return name;
    }

    public String getPrivacy_policy_website() {
        return privacy_policy_website;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisher_email() {
        return publisher_email;
    }

    public String getPublisher_website() {
        return publisher_website;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public long getTotal_size() {
        return total_size;
    }

    public String getTray_image_file() {
        return tray_image_file;
    }

    public boolean isAnimatedStickerPack() {
        return animated_sticker_pack;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    // This setter and setAndroid_play_store_link write the same field.
    public void setAndroidPlayStoreLink(String android_play_store_link) {
        this.android_play_store_link = android_play_store_link;
    }

    public void setAndroid_play_store_link(String android_play_store_link) {
        this.android_play_store_link = android_play_store_link;
    }

    public void setAnimatedStickerPack(boolean animated_sticker_pack) {
        this.animated_sticker_pack = animated_sticker_pack;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImage_data_version(String image_data_version) {
        this.image_data_version = image_data_version;
    }

    public void setIosAppStoreLink(String ios_app_store_link) {
        this.ios_app_store_link = ios_app_store_link;
    }

    public void setIsWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    public void setLicense_agreement_website(String license_agreement_website) {
        this.license_agreement_website = license_agreement_website;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacy_policy_website(String privacy_policy_website) {
        this.privacy_policy_website = privacy_policy_website;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisher_email(String publisher_email) {
        this.publisher_email = publisher_email;
    }

    public void setPublisher_website(String publisher_website) {
        this.publisher_website = publisher_website;
    }

    // Recomputes the total by resetting it to 0 and adding each sticker's size; for example, sizes
    // 1200 and 800 give 2000. Stickers added to the list afterwards are not counted. The list must
    // not be null, since the loop iterates it.
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        this.total_size = 0;
        for (Sticker sticker : stickers){
            this.total_size += sticker.size;
        }
    }

    // Overwrites the sum computed by setStickers until setStickers runs again.
    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public void setTray_image_file(String tray_image_file) {
        this.tray_image_file = tray_image_file;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; reordering one side
        // misreads every later value.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(free);
        dest.writeString(tray_image_file);
        dest.writeString(publisher_email);
        dest.writeString(publisher_website);
        dest.writeString(privacy_policy_website);
        dest.writeString(license_agreement_website);
        dest.writeString(ios_app_store_link);
        // Writes each sticker through its own writeToParcel, and total_size follows as its stored
        // value.
        dest.writeTypedList(stickers);
        dest.writeLong(total_size);
        dest.writeString(android_play_store_link);
        dest.writeString(image_data_version);
        // Each flag becomes byte 1 or 0.
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeByte((byte) (animated_sticker_pack ? 1 : 0));
    }
}

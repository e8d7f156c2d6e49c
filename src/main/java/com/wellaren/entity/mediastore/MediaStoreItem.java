/*
 * Moves a media store item between components as a Parcelable. The constructor that reads a Parcel
 * must read the fields in the same order writeToParcel writes them, or values shift into the wrong
 * fields.
 */
package com.wellaren.entity.mediastore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media store folder (bucket) or video: bucket id, title, file path and grid type (0 full row, 1 cell).
 */
public class MediaStoreItem implements Parcelable {
    public String bucketId;
    public String title;
    public String path;
    public int type;

    /**
     * Empty constructor for items built field by field rather than read from a Parcel.
     */
    public MediaStoreItem() {
    }

    protected MediaStoreItem(Parcel in) {
        bucketId = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special content flags.
        return 0;
    }

    /**
     * The platform finds this field by its name, CREATOR, to rebuild items and arrays from a
     * Parcel.
     */
    public static final Creator<MediaStoreItem> CREATOR = new Creator<MediaStoreItem>() {
        @Override
        public MediaStoreItem createFromParcel(Parcel in) {
            return new MediaStoreItem(in);
        }

        @Override
        public MediaStoreItem[] newArray(int size) {
            return new MediaStoreItem[size];
        }
    };
}

package com.telbenex.main.dtos;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.telbenex.main.common.dtos.Data;

/**
 * A gallery photo: a stored one has image and tag, a newly picked one only a bitmap, which is
 * never serialised.
 */
public class Picture extends Data {
    @SerializedName("image")
    private String image;
    @SerializedName("tag")
    private String tag;
    private transient Bitmap bitmap;

    public String getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

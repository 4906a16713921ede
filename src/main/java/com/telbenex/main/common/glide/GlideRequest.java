/*
 * Adds circleCrop and centerCrop methods that return GlideRequest rather than the base builder, so
 * a chain keeps this type.
 */
package com.telbenex.main.common.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder with the option shortcuts the app chains after load().
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        // Returning this rather than apply's result keeps the chain typed as GlideRequest, so
        // later shortcuts stay callable.
        apply(RequestOptions.circleCropTransform());
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        apply(RequestOptions.centerCropTransform());
        return this;
    }
}

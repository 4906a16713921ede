/*
 * The app's Glide module; with manifest parsing off, Glide reads no modules declared in the
 * manifest.
 */
package com.telbenex.main.common.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class TelbenexGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}

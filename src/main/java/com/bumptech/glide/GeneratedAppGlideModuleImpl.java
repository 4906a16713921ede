/*
 * Links Glide to the app's module. applyOptions, registerComponents and isManifestParsingEnabled
 * are each passed on to one TelbenexGlideModule. The request manager factory makes Glide.with
 * return GlideRequests, which is what lets GlideApp.with cast its result.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.telbenex.main.common.glide.TelbenexGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name to find the app's module and its request manager factory.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One module instance receives every forwarded call.
     */
    private final TelbenexGlideModule appGlideModule = new TelbenexGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module classes.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is made per call; the factory holds no state of its own.
        return new GeneratedRequestManagerFactory();
    }
}

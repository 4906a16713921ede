package com.telbenex.main.common.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own type for default request options.
 */
public final class GlideOptions extends RequestOptions {
}

/*
 * Converts dp to pixels and reads screen size from the display metrics of the given context.
 */
package com.telbenex.main.common.util

import android.content.Context

object ScreenUtils {

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenWidth(context: Context): Int = getScreenWidthPx(context)

    /**
     * Popups span the screen less a 24dp margin on each side.
     */
    fun getPopupWidth(context: Context): Int = getScreenWidthPx(context) - 2 * dp2px(context, 24f)
}

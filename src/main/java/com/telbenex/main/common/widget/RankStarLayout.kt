/*
 * Shows a rank's star count as that many star images in a row.
 */
package com.telbenex.main.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.telbenex.main.R

/**
 * A row of star icons, one per star of the dan.
 */
class RankStarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setStar(star: String) {
        removeAllViews()
        // Text that isn't a whole number gives 0 stars, and a negative count adds none; removing
        // old stars first keeps repeated calls from piling up.
        val count = star.toIntOrNull() ?: 0
        for (i in 0 until count) {
            val image = ImageView(context)
            image.setImageResource(R.mipmap.ic_star)
            addView(image)
        }
    }
}

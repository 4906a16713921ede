package com.telbenex.main.photo

import android.graphics.Bitmap

/**
 * A clipped photo, with the path it came from and the Constants type (avatar or gallery).
 */
class ChoosePhotoDoneEvent(val bitmap: Bitmap?, val path: String, val type: String)

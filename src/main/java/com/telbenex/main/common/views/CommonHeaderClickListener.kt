/*
 * Callbacks for taps on a header's left and right controls.
 */
package com.telbenex.main.common.views

import android.view.View

interface CommonHeaderClickListener{

    fun onLeftIconClickListener(view: View)

    fun onRightIconClickListener(view: View)
}

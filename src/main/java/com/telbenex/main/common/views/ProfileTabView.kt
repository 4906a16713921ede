/*
 * Custom tab row that loads its own layout and shows a name and an icon read from XML attributes.
 * The two shorter constructors pass down to the three-argument one, so init runs once for each
 * instance.
 */
package com.telbenex.main.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.telbenex.main.R
import kotlinx.android.synthetic.main.view_profile_tab.view.*

class ProfileTabView: RelativeLayout {
    var mTabName: String? = null // 项名
    var mTabIcon: Drawable? = null // 项图标

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        init(context, attrs)
    }

    // The layout is inflated first so tab_name and tab_img exist before they are set. The typed
    // array is recycled only after both attributes are read.
    fun init(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_profile_tab, this)
        val typedArr = context.obtainStyledAttributes(attrs, R.styleable.ProfileTabView)
        mTabName = typedArr.getString(R.styleable.ProfileTabView_tabName)
        mTabIcon = typedArr.getDrawable(R.styleable.ProfileTabView_tabIcon)
        typedArr.recycle()

        tab_name.text = mTabName
        tab_img.setImageDrawable(mTabIcon)
    }

    // Changes the label only; mTabName still holds the value read from XML.
    fun setTabName(name: String) {
        tab_name.text = name
    }
}

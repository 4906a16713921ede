/*
 * Compound RelativeLayout that inflates a name row with optional content and fills it from the
 * tabName and tabContent XML attributes. Both setters show their TextView with the given text, or
 * hide it with GONE when the text is null or empty, so callers can change either label after
 * inflation.
 */
package com.telbenex.main.setting.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.telbenex.main.R

class EditTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    var mTabName: String? = null
    var mTabContent: String? = null

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        // The layout must be inflated before the setters run, because they look up tab_name and
        // tab_content among this view's children.
        View.inflate(context, R.layout.view_edit_tab, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.EditTabView)
        mTabName = ta.getString(R.styleable.EditTabView_tabName)
        mTabContent = ta.getString(R.styleable.EditTabView_tabContent)
        // The TypedArray is returned to the pool once both strings are read and must not be used
        // after this.
        ta.recycle()

        setTabName(mTabName)
        setTabContent(mTabContent)
    }

    /**
     * The setters leave mTabName and mTabContent holding the values read from XML.
     */
    fun setTabContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            val contentText = findViewById<TextView>(R.id.tab_content)
            contentText.text = content
            contentText.visibility = View.VISIBLE
        } else {
            val contentText = findViewById<TextView>(R.id.tab_content)
            contentText.visibility = View.GONE
        }
    }

    fun setTabName(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            val nameView = findViewById<TextView>(R.id.tab_name)
            nameView.text = name
            nameView.visibility = View.VISIBLE
        } else {
            val nameView = findViewById<TextView>(R.id.tab_name)
            nameView.visibility = View.GONE
        }
    }
}

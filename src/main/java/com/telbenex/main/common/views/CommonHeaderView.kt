/*
 * Header bar whose left icon, left text, center title, right text and right icon are configured
 * once from XML attributes during construction. Each side gets a click handler that reads
 * mClickListener at tap time, so a listener set later through setClickListener still takes effect.
 * Without a listener, a tap on the left side calls onBackPressed on the hosting Activity, and a
 * tap on the right side does nothing.
 */
package com.telbenex.main.common.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telbenex.main.R

class CommonHeaderView: RelativeLayout {

    /**
     * Snapshot of the XML attributes; the child views are set from these values only in the
     * constructor.
     */
    val mLeftTitleName: String?
    val mRightTitleName: String?
    val mTitleName: String?
    val mLeftIcon: Int?
    val mRightIcon: Int?
    var mClickListener: CommonHeaderClickListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_common_header, this)
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.CommonHeaderView);
        // A missing icon attribute reads as 0, which the checks below treat as no icon.
        this.mLeftIcon = ta?.getResourceId(R.styleable.CommonHeaderView_leftIcon, 0)
        this.mRightIcon = ta?.getResourceId(R.styleable.CommonHeaderView_rightIcon, 0)
        this.mRightTitleName = ta?.getString(R.styleable.CommonHeaderView_rightTitle)
        this.mLeftTitleName = ta?.getString(R.styleable.CommonHeaderView_leftTitle)
        this.mTitleName = ta?.getString(R.styleable.CommonHeaderView_centerTitle)
        ta?.recycle()

        setBackgroundColor(resources.getColor(R.color.white))


        // A nonzero resource id sets and shows the icon, while 0 hides it with GONE so it takes no
        // space.
        if (mLeftIcon == null || mLeftIcon != 0) {
            findViewById<ImageView>(R.id.left_icon).setImageResource(mLeftIcon!!)
            findViewById<ImageView>(R.id.left_icon).setVisibility(View.VISIBLE)
        }else{
            findViewById<ImageView>(R.id.left_icon).setVisibility(View.GONE)
        }

        if (mRightIcon == null || mRightIcon != 0){
            findViewById<ImageView>(R.id.right_icon).setImageResource(mRightIcon!!)
            findViewById<ImageView>(R.id.right_icon).setVisibility(View.VISIBLE)
        } else{
            findViewById<ImageView>(R.id.right_icon).setVisibility(View.GONE)
        }

        // An empty or missing center title keeps whatever text the inflated layout has; unlike the
        // side titles, it is never hidden.
        if (!TextUtils.isEmpty(mTitleName)) {
            findViewById<TextView>(R.id.title).setText(mTitleName)
        }

        // Side titles are shown only when they have text. For example, rightTitle="Save" makes
        // right_title visible with Save, while no attribute leaves it GONE.
        if (!TextUtils.isEmpty(mRightTitleName)) {
            findViewById<TextView>(R.id.right_title).setText(mRightTitleName)
            findViewById<TextView>(R.id.right_title).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.right_title).setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(mLeftTitleName)) {
            findViewById<TextView>(R.id.left_title).setText(mLeftTitleName)
            findViewById<TextView>(R.id.left_title).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.left_title).setVisibility(View.GONE)
        }

        // The left text and left icon behave the same way, and the listener receives the header
        // itself, not the tapped child. With no listener, the context is cast to Activity, so this
        // path requires the header to be built with an Activity context.
        findViewById<TextView>(R.id.left_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (mClickListener != null) {
                    mClickListener?.onLeftIconClickListener(this@CommonHeaderView)
                } else {
                    (context as Activity).onBackPressed()
                }
            }
        })

        findViewById<ImageView>(R.id.left_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (mClickListener != null) {
                    mClickListener?.onLeftIconClickListener(this@CommonHeaderView)
                } else {
                    (context as Activity).onBackPressed()
                }
            }
        })

        // Right-side taps are dropped when no listener is set.
        findViewById<ImageView>(R.id.right_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mClickListener?.onRightIconClickListener(this@CommonHeaderView)
            }
        })

        findViewById<TextView>(R.id.right_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mClickListener?.onRightIconClickListener(this@CommonHeaderView)
            }
        })
    }

    fun setClickListener(clickListener: CommonHeaderClickListener) {
        mClickListener = clickListener
    }

    /**
     * An empty name is ignored, leaving the current title in place.
     */
    fun setTitle(name: String) {
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.title).setText(name)
        }
    }

}

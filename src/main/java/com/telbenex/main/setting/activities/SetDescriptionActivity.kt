/*
 * Edits a description and hands it back to the caller. Leaving by the toolbar back icon or by the
 * system back key returns RESULT_FIRST_USER with the current input under the "desc" extra. The
 * text gets no length limit or check.
 */
package com.telbenex.main.setting.activities

import android.content.Intent
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import kotlinx.android.synthetic.main.activity_set_description.*

class SetDescriptionActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_set_description

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = resources.getString(R.string.description)
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        // RESULT_FIRST_USER with the current "desc" text is returned whether or not the text was
        // edited.
        toolbar.setNavigationOnClickListener() {
            val intent = Intent()
            intent.putExtra("desc", input.text.toString())
            setResult(RESULT_FIRST_USER, intent)
            hideKeyboard()
            finish()
        }

    }

    // setResult has to come before super.onBackPressed(), which finishes the activity, or the
    // caller would not receive the text.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("desc", input.text.toString())
        setResult(RESULT_FIRST_USER, intent)
        hideKeyboard()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int = layoutId
}

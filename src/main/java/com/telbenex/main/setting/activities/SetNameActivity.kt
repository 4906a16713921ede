/*
 * Edits a nickname and returns it under the "name" extra with RESULT_FIRST_USER when the user
 * leaves by the toolbar back icon or the back key. A text watcher caps the weighted length from
 * calculateLength at MAX_COUNT by trimming characters before the cursor.
 */
package com.telbenex.main.setting.activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import kotlinx.android.synthetic.main.activity_set_name.*

class SetNameActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_set_name
    // Limit on the rounded weighted length, which allows 12 non-ASCII characters or 24 ASCII ones.
    val MAX_COUNT = 12

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = resources.getString(R.string.nick_name)
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener {
            val intent = Intent()
            intent.putExtra("name", input.text.toString())
            setResult(RESULT_FIRST_USER, intent)
            hideKeyboard()
            finish()
        }
        setListener()
    }

    private fun setListener() {
        input.addTextChangedListener(object: TextWatcher {
            var editStart = 0
            var editEnd = 0

            override fun afterTextChanged(s: Editable?) {
                editStart = input.selectionStart
                editEnd = input.selectionEnd
                // The watcher is detached while deleting, since each delete would otherwise
                // re-enter afterTextChanged.
                input.removeTextChangedListener(this)

                while (calculateLength(s.toString()) > MAX_COUNT) {
                    // Removes the character just before the cursor and steps the cursor back. For
                    // example, 11 Chinese characters plus 3 pasted ASCII ones weigh 12.5, which
                    // rounds to 13, so one character goes.
                    s?.delete(editStart - 1, editEnd)
                    editStart--
                    editEnd--
                }
                input.setSelection(editStart)
                input.addTextChangedListener(this)
                setLeftCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 计算文本长度
     *
     * @param c 待计算的文本
     * @return 1个中文字符长度为1，1个英文字符长度为0.5
     */
    private fun calculateLength(c: CharSequence): Long {
        var len = 0.0
        for (i in 0..c.length-1) {
            val charCode = c[i].toInt()
            // Codes 1 to 126 count half, and any other code, including 0, counts one. Math.round
            // takes halves up, so 3 ASCII characters give 1.5 and report 2.
            if (charCode in 1..126) {
                len += 0.5
            } else {
                len++
            }
        }
        return Math.round(len)
    }

    /**
     * 计算当前输入文本长度
     *
     * @return 当前输入长度
     */
    private fun setLeftCount(): Long {
        return calculateLength(input.text.toString())
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("name", input.text.toString())
        setResult(RESULT_FIRST_USER, intent)
        hideKeyboard()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int = layoutId
}

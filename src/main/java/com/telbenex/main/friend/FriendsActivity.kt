/*
 * Screen that hosts the friend list: it sets up a titled toolbar whose back icon finishes the
 * activity, then places a FriendsFragment into the fragment container.
 */
package com.telbenex.main.friend

import android.widget.TextView

import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity

import kotlinx.android.synthetic.main.activity_friends.*

class FriendsActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_friends
    private val friendsFragment = FriendsFragment()

    override fun getLayoutId() = layoutId

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = this.resources.getString(R.string.str_friend)

        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The fragment is created along with the activity, so each activity owns one list
        // fragment.
        replaceFragment(R.id.fragment, friendsFragment)
    }
}

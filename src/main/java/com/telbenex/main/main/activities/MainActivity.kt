/*
 * Hosts one MainFragment in the R.id.fragment container, with light status bar text, and requests
 * user info before adding the fragment.
 */
package com.telbenex.main.main.activities

import com.gyf.barlibrary.ImmersionBar
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.main.fragments.MainFragment

class MainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main
    private val mainFragment = MainFragment()

    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        // mImmersionBar was assigned just above, so the !! cannot fail here.
        mImmersionBar!!.statusBarDarkFont(false).init()
    }

    override fun initViews() {
        requestUserInfo()
        replaceFragment(R.id.fragment, mainFragment)
    }
}

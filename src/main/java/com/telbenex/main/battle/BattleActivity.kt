/*
 * Shows the battle history screen. It supplies its layout through getLayoutId, and initViews sets
 * up a toolbar with a custom title and a back arrow, then places one BattlesFragment into the
 * fragment container.
 */
package com.telbenex.main.battle

import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity

class BattleActivity : BaseActivity() {
	private val layoutId = R.layout.activity_battles
	private val battlesFragment = BattlesFragment()
	override fun getLayoutId(): Int {
		return layoutId
	}

	override fun initViews() {
		setSupportActionBar(findViewById(R.id.toolbar))
		// The default title is hidden because the toolbar_title TextView shows the text instead.
		supportActionBar!!.setDisplayShowTitleEnabled(false)
		val titleView = findViewById<TextView>(R.id.toolbar_title)
		titleView.text = resources.getString(R.string.str_battle_history)
		findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_grey_back)
        // The back arrow closes this activity.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
        	finish()
		}

		replaceFragment(R.id.fragment, battlesFragment)
	}
}

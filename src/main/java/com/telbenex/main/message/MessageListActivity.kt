/*
 * Shows MessageListFragment under a toolbar with a custom title and a back icon that finishes the
 * activity. It also inflates a menu whose action_friend item opens FriendsActivity.
 */
package com.telbenex.main.message

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.friend.FriendsActivity

class MessageListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_message_list
    private val messageListFragment = MessageListFragment()

    override fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Hides the built-in title so only the toolbar_title TextView shows text, and
        // supportActionBar is non-null because setSupportActionBar ran on the line before.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = resources.getString(R.string.str_message)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_grey_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({
            finish()
        })
        replaceFragment(R.id.fragment, messageListFragment)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_friend, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_friend -> {
                val intent = Intent(this, FriendsActivity::class.java)
                startActivity(intent)
            }
        }
        // Every item, including action_friend after starting FriendsActivity, is passed on to
        // super, and super's result is returned as is.
        return super.onOptionsItemSelected(item)
    }
}

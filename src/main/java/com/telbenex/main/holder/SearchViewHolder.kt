/*
 * Turns a search box inside a list item into a friend-search request. On submit, non-empty text is
 * sent as the uid together with the stored token. The call runs on a new thread and its result is
 * handled on the main thread. A reply with code 200 and data opens the user profile screen with
 * that data attached; otherwise the server message, if any, is shown as a toast.
 */
package com.telbenex.main.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.SearchView
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbenex.main.R
import com.telbenex.main.common.adapters.RecyclerViewHolder
import com.telbenex.main.common.dtos.Data
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.friend.FriendService
import com.telbenex.main.profile.activities.UserProfileActivity
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils

import java.net.HttpURLConnection
import java.util.TreeMap

import retrofit2.adapter.rxjava.HttpException

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchViewHolder(itemView: View) : RecyclerViewHolder(itemView) {
    /**
     * Held so the listener and the Rx callbacks can start the profile activity and show toasts
     * long after bind() returns.
     */
    val context: Context = itemView.context
    private val searchView = itemView.findViewById<SearchView>(R.id.searchView)

    fun bind() {
        // Keeps the box expanded as a text field instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false)
        searchView.setQueryHint(context.resources.getString(R.string.str_search_hint))
        if (searchView != null) {
            // The field is read by reflection, so if the SearchView class has no such field, the
            // exception is printed and the default background stays.
            val c = searchView.javaClass
            try {
                // Clear the default background of the internal search plate
                val f = c.getDeclaredField("mSearchPlate")
                f.isAccessible = true
                val v = f.get(searchView) as View
                v.setBackgroundResource(R.color.transparent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Drops focus set during binding, so the box is not focused when the item is shown.
        searchView.clearFocus()
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                if(!TextUtils.isEmpty(query)) search(query)
                // Returning false leaves the SearchView's own submit handling in place after the
                // search starts.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
               return false
            }

        })
    }

    /**
     * The uid is the raw query text, sent without trimming.
     */
    private fun search(uid: String) {
        val request = TreeMap<String, String>()
        request.put(Constants.TOKEN, UserUtils.token)
        request.put(Constants.UID, uid)
        val api = BaseRetrofit.getInstance().create(FriendService::class.java)
        api.search(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response != null && HttpURLConnection.HTTP_OK == response.code && response.data != null) {
                        val intent = Intent(context, UserProfileActivity::class.java)
                        intent.putExtra(Constants.USER_INFO, response.data)
                        context.startActivity(intent)
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.msg)) Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
                    }
                }, { throwable ->
                    if (throwable is HttpException) {
                        try {
                            val type = object : TypeToken<Response<Data>>() {

                            }.type
                            // The error body is parsed as Response<Data> to get its msg; only
                            // status 402 shows it, and other failures, an empty or unreadable body
                            // too, are silent.
                            val response = Gson().fromJson<Response<Data>>(throwable.response()
                                    .errorBody().string(), type)
                            if (HttpURLConnection.HTTP_PAYMENT_REQUIRED == throwable.code()) {
                                Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // Catches a null or unparseable error body, as well as a toast call on
                            // a null response.
                            e.printStackTrace()
                        }
                    }
                })
    }
}

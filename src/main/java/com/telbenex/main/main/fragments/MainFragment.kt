/*
 * Loads the games from the server into a horizontal list, marks the first one selected, and wires
 * the buttons to the other screens. A match button builds a websocket address from the selected
 * game, the token and the match type. connect then waits on that socket for a match payload and
 * opens GameActivity with it. Re-match and accepted-invite events from EventBus go through the
 * same connect. One socket and one progress dialog are held at a time; a new connect drops the
 * earlier socket, and onDestroy closes the current one.
 */
package com.telbenex.main.main.fragments

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.pedant.SweetAlert.SweetProgressDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.telbenex.main.R
import com.telbenex.main.battle.BattleActivity
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.common.fragments.BaseFragment
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.DialogFactory
import com.telbenex.main.common.util.Worker
import com.telbenex.main.dtos.Game
import com.telbenex.main.dtos.MatchMessage
import com.telbenex.main.game.GameActivity
import com.telbenex.main.game.ReMatchEvent
import com.telbenex.main.main.adapters.MainAdapter
import com.telbenex.main.main.callbacks.GameListListener
import com.telbenex.main.main.services.MainService
import com.telbenex.main.message.MessageListActivity
import com.telbenex.main.ranking.activities.RankingActivity
import com.telbenex.main.setting.activities.EditSettingActivity
import com.telbenex.main.setting.activities.FeedBackActivity
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils
import java.net.HttpURLConnection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import uikit.session.event.AcceptGameEvent
import java.util.TreeMap

/**
 * The game list, the buttons to the other screens and matchmaking over the selected game's
 * websocket.
 */
class MainFragment : BaseFragment(), GameListListener {
    private val mainAdapter = MainAdapter()
    private var socket: WebSocket? = null
    private var matchDialog: SweetProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun initViews() {
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated
        // initViews from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val gameList = mainView!!.findViewById<RecyclerView>(R.id.gameList)
        gameList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mainAdapter.gameListListener = this
        gameList.adapter = mainAdapter
        open(R.id.ranking, Intent(context, RankingActivity::class.java))
        open(R.id.message, Intent(context, MessageListActivity::class.java))
        open(R.id.battle, Intent(context, BattleActivity::class.java))
        open(R.id.feedback, Intent(context, FeedBackActivity::class.java))
        mainView!!.findViewById<View>(R.id.editProfile).setOnClickListener {
            val intent = Intent(context, EditSettingActivity::class.java)
            intent.putExtra(Constants.USER_INFO, UserUtils.userInfo)
            startActivity(intent)
        }
        mainView!!.findViewById<View>(R.id.matchRecreation).setOnClickListener { match(Constants.RECREATION) }
        mainView!!.findViewById<View>(R.id.matchRanking).setOnClickListener { match(Constants.RANKING) }
        requestGames()
    }

    /**
     * Each button gets one intent, built here and started again on every click.
     */
    private fun open(id: Int, intent: Intent) {
        mainView!!.findViewById<View>(id).setOnClickListener { startActivity(intent) }
    }

    private fun requestGames() {
        val request = TreeMap<String, String>()
        request[Constants.TOKEN] = UserUtils.token
        BaseRetrofit.getInstance().create(MainService::class.java).getGameList(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val games = response.data
                    // Only a 200 code with a non-null list replaces the shown games; errors in the
                    // stream reach the empty handler below and change nothing.
                    if (response.code == HttpURLConnection.HTTP_OK && games != null) {
                        mainAdapter.list.clear()
                        mainAdapter.list.addAll(games)
                        // The first game starts selected, so a match button works right after
                        // loading; an empty list leaves nothing selected, and match then does
                        // nothing.
                        if (games.isNotEmpty()) games[0].selected = true
                        mainAdapter.notifyDataSetChanged()
                    }
                }, { })
    }

    override fun onGameListListener(game: Game, position: Int) {
        // The identity comparison marks only the tapped instance and clears every other, even
        // entries that compare equal.
        mainAdapter.list.forEach { it.selected = it === game }
        mainAdapter.notifyDataSetChanged()
    }

    private fun match(matchType: String) {
        // With no selected game, the tap is ignored.
        val game = mainAdapter.list.firstOrNull { it.selected } ?: return
        // The token, game id and match type, each under its Constants key, are appended after "?"
        // to the selected game's matchUrl.
        connect("${game.matchUrl}?${Constants.TOKEN}=${UserUtils.token}&${Constants.GAME_ID}=${game.gameId}&${Constants.MATCH_TYPE}=$matchType",
                Constants.TYPE_MATCH)
    }

    /**
     * Waits on the websocket for the match payload, then opens the game with it.
     */
    private fun connect(url: String, type: Int) {
        // Only one matchmaking socket lives at a time, so an earlier one is dropped before the new
        // address is joined.
        socket?.disconnect()
        // Held in a field so that both listeners below can dismiss it.
        matchDialog = DialogFactory.getBlockDialog(activity!!)
        socket = WebSocketFactory().createSocket(url).addListener(object : WebSocketAdapter() {
            override fun onTextMessage(websocket: WebSocket, text: String) {
                // A Gson TypeToken keeps the generic MatchMessage type when parsing the text
                // frame.
                val response = Gson().fromJson<Response<MatchMessage>>(text, object : TypeToken<Response<MatchMessage>>() {}.type)
                // Answers that are not 200, or that lack matchInfo, are skipped, and the socket
                // stays open for later messages.
                if (response.code != HttpURLConnection.HTTP_OK || response.data?.matchInfo == null) return
                // The socket is closed once the payload is in hand; GameActivity gets the raw
                // text, not the parsed object.
                websocket.disconnect()
                // Listener callbacks run off the main thread, so the dialog and activity work is
                // posted to it.
                Worker.postMain {
                    matchDialog?.dismiss()
                    val intent = Intent(context, GameActivity::class.java)
                    intent.putExtra(Constants.PAYLOAD, text)
                    intent.putExtra(Constants.TYPE, type)
                    startActivity(intent)
                }
            }

            override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?,
                                        clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
                // Any close, whether by the server or the client, hides the dialog.
                Worker.postMain { matchDialog?.dismiss() }
            }
        })
        // Connects in the background, so connect returns at once.
        socket!!.connectAsynchronously()
    }

    @Subscribe
    fun onEvent(event: ReMatchEvent) {
        // A re-match repeats matchmaking for the currently selected game, with the type the event
        // carries.
        match(event.type)
    }

    @Subscribe
    fun onEvent(event: AcceptGameEvent) {
        // The address comes from the inviter's message and carries this user's token, so only a
        // listed game's own invite socket is joined.
        if (mainAdapter.list.none { event.url.startsWith("${it.wsInvite}?") }) return
        // An accepted invite joins the given address as it is, and is marked TYPE_INVITE for
        // GameActivity.
        connect(event.url, Constants.TYPE_INVITE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any matchmaking still waiting before unregistering from EventBus.
        socket?.disconnect()
        EventBus.getDefault().unregister(this)
    }
}

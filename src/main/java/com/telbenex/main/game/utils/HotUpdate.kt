/*
 * The work runs on a worker thread and reports back on the main thread. There the activity either
 * starts the game from its local folder, or shows a failure toast and closes. Both requests go
 * through one OkHttp client, and the running call is kept in a shared field. taskCancel sets a
 * flag and aborts that call, so a result that arrives afterwards is dropped.
 */
package com.telbenex.main.game.utils

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.telbenex.main.R
import com.telbenex.main.common.util.LocalDataHelper
import com.telbenex.main.common.util.Worker
import com.telbenex.main.game.GameActivity
import com.telbenex.main.util.Constants
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Brings a game's code up to date before it runs. updateUrl answers {"version", "code_url"}; when
 * the version differs from the one saved for this game, the zip at code_url is unpacked into the
 * game's folder under filesDir/egret, else the cached copy runs.
 */
class HotUpdate(private val activity: GameActivity, private val gameId: String) {
    private val client = OkHttpClient()
    private var call: Call? = null
    /**
     * Volatile, so the flag set by taskCancel is seen by the callback posted from the worker.
     */
    @Volatile private var cancelled = false

    fun doLoadGame(codeUrl: String, updateUrl: String) {
        val gameDir = File(File(activity.filesDir, "egret"), gameId)
        val versionKey = Constants.GAME_VERSION + gameId
        Worker.postWorker {
            val result = try {
                val update = JSONObject.parseObject(fetch(updateUrl).string())
                val version = update.getString("version")
                // The cached copy is reused only when the saved version matches and the folder
                // still exists; a deleted folder forces a fresh download even at the same version.
                if (version == LocalDataHelper.getString(activity, versionKey) && gameDir.isDirectory) {
                    Constants.DIRECT_RUN
                } else {
                    // code_url from the update answer wins, and codeUrl is used when the answer
                    // lacks it. The version is saved only after unzip returns, so a failed unpack
                    // keeps the old key and the next launch tries again.
                    unzip(fetch(update.getString(Constants.CODE_URL) ?: codeUrl).byteStream(), gameDir)
                    LocalDataHelper.putString(activity, versionKey, version)
                    Constants.UPDATE_RUN
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Constants.DOWNLOAD_OR_UNZIP_ERROR
            }
            Worker.postMain {
                if (cancelled) return@postMain
                if (result == Constants.DOWNLOAD_OR_UNZIP_ERROR) {
                    Toast.makeText(activity, R.string.str_game_load_failed, Toast.LENGTH_SHORT).show()
                    activity.finish()
                } else {
                    activity.runGameAfterHotUpdate(gameDir.toURI().toString())
                }
            }
        }
    }

    fun taskCancel() {
        cancelled = true
        call?.cancel()
    }

    private fun fetch(url: String): ResponseBody {
        // Kept in the field so taskCancel can abort whichever request is running; the download
        // replaces the version request here.
        call = client.newCall(Request.Builder().url(url).build())
        val response = call!!.execute()
        // Non-2xx responses become an IOException, so doLoadGame's catch treats them like network
        // failures.
        if (!response.isSuccessful) throw IOException("HTTP " + response.code() + " for " + url)
        return response.body()
    }

    private fun unzip(input: InputStream, target: File) {
        // The old folder is wiped first, so files left out of the new zip do not linger beside the
        // new code.
        target.deleteRecursively()
        target.mkdirs()
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(target, entry.name)
                if (entry.isDirectory) file.mkdirs() else {
                    // Parent folders are made for each file, because a zip need not list a
                    // directory entry before the files inside it.
                    file.parentFile.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}

/*
 * Gathers the fixed string keys and the numeric type codes the app shares. UserUtils and
 * SettingUtils use some of these keys to store values in LocalDataHelper. A key's exact spelling
 * is what finds earlier saved data.
 */
package com.telbenex.main.util

/**
 * Members are plain val rather than const val, so each one is read through this object at runtime
 * and none can serve as an annotation argument.
 */
object Constants {

    //1-匹配，2-邀请
    val TYPE_MATCH: Int = 1
    val TYPE_INVITE: Int = 2
    val CODE: String = "code"
    /**
     * UserUtils stores the login state under these four storage keys, and its logout writes an
     * empty string to each one.
     */
    val USER_NIM_TOKEN: String = "user_nim_token"
    val USER_TOKEN: String = "user_token"
    val USER_ID: String = "user_id"
    val USER_INFO: String = "user_info"
    val TOKEN: String = "token"
    val RUID: String = "ruid"
    /**
     * SettingUtils stores the Setting object under this key as Gson JSON.
     */
    val SETTING: String = "setting"
    val DEVICE: String = "device"

    val GAME_VERSION: String = "GameVersion"
    val GAME_ID: String = "game_id"

    val CODE_URL: String = "code_url"
    val UPDATE_URL: String = "update_url"
    val UPDATE_RUN: String = "update_run"
    val DIRECT_RUN: String = "direct_run"
    val DOWNLOAD_OR_UNZIP_ERROR: String = "download_or_unzip_error"
    val MATCH_URL: String = "match_url"
    val SETTING_INFO: String = "setting_info"

    val MATCH_TYPE: String = "matchType"

    val PAYLOAD: String = "payload"
    val GAME_READY: String = "gameReady"
    val GAME_BOOTSTRAP: String = "bootstrap"
    val GAME_EXIT: String = "exitGame"
    val GAME_MATCH: String = "matchGame"
    val GAME_ERROR_EXIT: String = "errorExit"
    val PLAY_SOUND: String = "playSound"
    val SOUND_START_PLAY: String = "soundStartPlay"
    val STOP_SOUND: String = "stopSound"
    val GAME_TYPE: String = "gameType"
    val GAME_RANK: String = "game_rank"
    val RECREATION: String = "recreation"
    val RANKING: String = "ranking"
    val UID: String = "uid"
    val SIGN: String = "sign"
    val LIMIT: String = "limit"
    val PAGE: String = "page"
    val FD: String = "fd"
    val MESSAGE: String = "message"
    val DATA: String = "data"
    val TYPE: String = "type"
    val URL: String = "url"
    val URI: String = "uri"
    val AVATAR: String = "avatar"
    val GALLERY: String = "gallery"
    val TAG: String = "tag"
    /**
     * This is a literal display string, not a key.
     */
    val APP_NAME: String = "玩皮"
}

package com.telbenex.main.message

/**
 * 刷新好友列表
 */
class RefreshFriendEvent

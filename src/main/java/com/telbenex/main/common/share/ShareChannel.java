/*
 * The share targets. WechatShareHelper sends WE_CHAT to chat and any other value to the timeline.
 */
package com.telbenex.main.common.share;

public enum ShareChannel {
  WE_CHAT,
  WE_CHAT_MOMENT
}

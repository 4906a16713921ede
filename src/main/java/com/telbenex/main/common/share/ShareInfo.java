/*
 * A plain holder for one share. The fields are public and mutable, and the constructor takes the
 * URL first, not in field order.
 */
package com.telbenex.main.common.share;

public class ShareInfo {
  public String title;
  public String description;
  public String shareUrl;
  public ShareChannel channel;
  public String thumbnail;

  public ShareInfo(String shareUrl, String title, String description, String thumbnail, ShareChannel channel) {
    this.shareUrl = shareUrl;
    this.title = title;
    this.description = description;
    this.thumbnail = thumbnail;
    this.channel = channel;
  }
}

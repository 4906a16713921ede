// Stand-in for the IM SDK's recent conversation (IM SDK not served): the other account and the
// newest message with it.
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {
    private final IMMessage last;

    public RecentContact(IMMessage last) {
        this.last = last;
    }

    public String getContactId() {
        return last.getSessionId();
    }

    public String getContent() {
        return last.getContent();
    }

    public long getTime() {
        return last.getTime();
    }
}

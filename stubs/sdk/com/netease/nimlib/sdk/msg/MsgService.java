// Stand-in for the IM SDK's message service (IM cloud, not served). Messages live in memory;
// custom attachments go through the registered parser as they would over the wire. The IM
// server's part (a message arriving) is played with receive(...).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private MsgAttachmentParser parser;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    public final List<IMMessage> receipts = new ArrayList<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public MsgAttachmentParser getCustomAttachmentParser() {
        return parser;
    }

    /**
     * This stub never fails and ignores resend, whereas the real service sends to the IM server
     * and may report failure.
     */
    public AbortableFuture<Void> sendMessage(IMMessage message, boolean resend) {
        messages.add(message);
        return new AbortableFuture<>(null, 0);
    }

    public void sendMessageReceipt(String sessionId, IMMessage message) {
        receipts.add(message);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }

    /** The IM server's part: a message from another account arrives; custom attachments cross the wire as JSON. */
    public IMMessage receive(String fromAccount, MsgTypeEnum type, String content, MsgAttachment attachment) {
        MsgAttachment delivered = type == MsgTypeEnum.custom ? parser.parse(attachment.toJson(true)) : attachment;
        IMMessage message = new IMMessage(fromAccount, fromAccount, MsgDirectionEnum.In, type, content, delivered);
        messages.add(message);
        List<IMMessage> batch = Collections.singletonList(message);
        // Observers run at once on the calling thread here, whereas the SDK calls them on the main
        // thread.
        for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
            observer.onEvent(batch);
        }
        return message;
    }

    public List<IMMessage> queryMessageList(String sessionId) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionId().equals(sessionId)) {
                result.add(message);
            }
        }
        return result;
    }

    public List<RecentContact> queryRecentContacts() {
        Map<String, IMMessage> last = new LinkedHashMap<>();
        for (IMMessage message : messages) {
            last.put(message.getSessionId(), message);
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (IMMessage message : last.values()) {
            contacts.add(new RecentContact(message));
        }
        Collections.sort(contacts, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return contacts;
    }
}

package uikit.session.event;

/**
 * The invitee accepted a game invite; url is the invite websocket with token and fd.
 */
public class AcceptGameEvent {
    private final String url;

    public AcceptGameEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

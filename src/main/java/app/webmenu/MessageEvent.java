package app.webmenu;

/**
 * An event on the bus: 33221 asks the activity to load the URL in data, 332341 tells it a video went full screen.
 */
public final class MessageEvent {
    public final int code;
    public Object data;

    public MessageEvent(int code) {
        this.code = code;
    }
}

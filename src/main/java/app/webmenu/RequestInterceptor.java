package app.webmenu;

import app.event.EventEntry;

import androidx.fragment.app.DispatchTarget;

import java.util.HashMap;
import java.util.LinkedList;

// Holds the members DispatchTask cases 4 and 6 use; nothing in the program creates those cases.
public final class RequestInterceptor {
    public final Object queues = new HashMap();
    public final int capacity;

    public RequestInterceptor(int capacity) {
        this.capacity = capacity;
    }

    public static void dispatch(LinkedList list, DispatchTarget target) {
    }

    public EventEntry resolve() {
        return null;
    }
}

package app.work;

import java.util.Collection;
import java.util.HashSet;

// Holds the members DispatchTask case 5 uses; nothing in the program creates that case.
public final class TaskTracker {
    public TaskTracker source;
    public Object handler;
    public final Collection activeIds = new HashSet();
}

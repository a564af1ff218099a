package app.work;

// The handler DispatchTask case 5 calls; nothing in the program creates that case.
public interface TaskHandler {
    void onTaskDone(TrackedTask task);
}

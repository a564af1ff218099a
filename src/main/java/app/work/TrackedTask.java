package app.work;

// The task DispatchTask case 5 takes; nothing in the program creates that case.
public final class TrackedTask {
    public int id;
}

package app.event;

// The entry type DispatchTask case 6 posts; nothing in the program creates that case.
public final class EventEntry {
}

package androidx.fragment.app;

// The target type DispatchTask case 4 takes; nothing in the program creates that case.
public final class DispatchTarget {
}

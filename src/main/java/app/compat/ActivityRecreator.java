package app.compat;

import java.lang.reflect.Method;

// Holds the members DispatchTask case 3 uses; nothing in the program creates that case.
public final class ActivityRecreator {
    public static Method methodThreeArgs;
    public static Method methodTwoArgs;
}

package app.menu;

// Holds the members DispatchTask case 0 uses; nothing in the program creates that case.
public final class MenuModel {
    public MenuCallback callback;
}

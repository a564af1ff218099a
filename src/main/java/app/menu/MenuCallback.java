package app.menu;

// Holds the members DispatchTask case 0 uses; nothing in the program creates that case.
public interface MenuCallback {
    void onMenuChanged(MenuModel menu);
}

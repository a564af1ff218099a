package app.task;

import app.menu.MenuModel;

// Holds the members DispatchTask case 0 uses; nothing in the program creates that case.
public final class MenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowPopup overflowPopup;
    public Object pendingOpen;
}

package app.task;

import android.view.View;

// Holds the members DispatchTask case 0 uses; nothing in the program creates that case.
public final class OverflowPopup {
    public View anchor;
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void show(int x, int y, boolean a, boolean b) {
        showing = true;
    }
}

/*
 * Lifecycle callbacks whose every method is empty, so registering this object changes nothing for
 * any activity; currentActivity is a plain field that none of these callbacks writes.
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Holds the members DispatchTask cases 1 and 2 use; nothing in the program creates those cases.
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

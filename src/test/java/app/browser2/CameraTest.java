/*
 * Checks the camera button across its two outcomes. When permission is missing, the click only
 * requests it. Once permission is granted, the click opens CameraActivity, whose preview starts
 * when its surface is created and whose camera is released on pause. When the NoCamera shadow
 * makes Camera.open() throw, the click starts nothing and shows a toast instead.
 */
package app.browser2;

import app.R;
import app.browser.BrowserTestBase;
import app.web.shell.camera.activity.CameraActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera button (cs): permission, the Camera.open() probe, then the camera screen or a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends BrowserTestBase {

    // Robolectric's camera always opens; here it throws, as Android's does when no camera can be used.
    @Implements(Camera.class)
    public static class NoCamera {
        @Implementation
        protected static Camera open() {
            // Replacing the static open() makes every camera probe in the annotated test fail, as
            // it does on a device whose camera can't be used.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void cameraButtonAsksPermissionThenOpensThePreview() {
        start();
        activity.findViewById(R.id.cs).performClick();
        // Request code 1 identifies the camera permission request.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing starts but the request, and no toast says the camera is missing.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // The grant happens before the second click, so that click passes the permission check and
        // goes on to start the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        activity.findViewById(R.id.cs).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs create, start and resume on the intent the button started.
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // The preview is expected to be the first child of the content view.
        SurfaceView preview = (SurfaceView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric never creates surfaces itself, so the test calls surfaceCreated on each
        // registered callback; that is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        ShadowCamera camera = shadowOf(screen.get().camera);
        assertTrue(camera.isPreviewing());
        // Pausing alone releases the camera; stop and destroy then close the screen's lifecycle.
        screen.pause();
        assertTrue(camera.isReleased());
        screen.stop().destroy();
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withPermissionAndNoCameraAToastSaysSo() {
        // The grant is made before start() so the click skips the request and goes straight to the
        // probe, which fails under NoCamera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        start();
        activity.findViewById(R.id.cs).performClick();
        // A null here shows that no permission request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
    }
}

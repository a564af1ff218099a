package app.web.shell.camera.activity;

import android.app.Activity;

/**
 * The camera screen.
 */
public final class CameraActivity extends Activity {
}

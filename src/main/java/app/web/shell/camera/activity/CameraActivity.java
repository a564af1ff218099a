/*
 * Shows a full-window camera preview. onCreate installs a SurfaceView and registers the activity
 * as its holder callback. surfaceCreated opens the default camera and starts the preview on that
 * surface, and onPause stops the preview and releases the camera.
 */
package app.web.shell.camera.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera screen: the camera's preview, started when the surface exists and released on pause.
 */
public final class CameraActivity extends Activity implements SurfaceHolder.Callback {
    public Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera, and the activity keeps it until
            // onPause releases it.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field means a second pause skips the release, and the next
            // surfaceCreated opens a fresh camera.
            camera = null;
        }
    }
}

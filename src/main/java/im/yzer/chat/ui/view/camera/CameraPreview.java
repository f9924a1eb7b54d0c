/*
 * A TextureView that shows a Camera preview and keeps the camera's display and picture rotation in
 * line with the screen rotation. The surface callbacks attach the texture and start the preview
 * when it becomes available, and stop the preview when the texture is destroyed. releaseCamera
 * only clears the reference, so later callbacks skip the camera. The nested detector is enabled
 * while the view is attached to a window; it reports the display rotation in degrees, and
 * setDisplayOrientation converts that value and applies it only when it changes.
 */
package im.yzer.chat.ui.view.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;

@SuppressWarnings("deprecation")
public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreview";

    private final DisplayOrientationDetector displayOrientationDetector;
    private final Activity activity;
    private Camera camera;
    private Camera.CameraInfo cameraInfo;

    /**
     * -1 never equals a computed orientation, so the first call always applies one.
     */
    private int cameraOrientation = -1;

    public CameraPreview(Activity activity, Camera camera, Camera.CameraInfo cameraInfo) {
        super(activity);
        this.activity = activity;
        this.camera = camera;
        this.cameraInfo = cameraInfo;
        displayOrientationDetector = new DisplayOrientationDetector(activity) {
            @Override
            public void onDisplayOrientationChanged(int displayOrientation) {
                CameraPreview.this.setDisplayOrientation(displayOrientation);
            }
        };
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.d(TAG, "onSurfaceTextureAvailable");
        // Set to null by releaseCamera, after which the preview is not restarted.
        if (camera == null) {
            Log.d(TAG, "camera is released");
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            Log.d(TAG, "onSurfaceTextureAvailable - started preview");
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        if (this.camera != null) {
            this.camera.stopPreview();
            Log.d(TAG, "onSurfaceTextureDestroyed - stopPreview");
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void releaseCamera() {
        // Only drops the reference; it does not call Camera.release, which is left to whoever owns
        // the camera.
        camera = null;
    }

    public void setDisplayOrientation(int displayOrientation) {
        int result = getCameraOrientation(displayOrientation, cameraInfo);
        // Accepts only 0, 90, 180 or 270 and falls back to 0 otherwise.
        if (DisplayOrientationDetector.DISPLAY_ORIENTATIONS.indexOfValue(result) < 0) {
            Log.w(TAG, "Illegal display orientation=" + result);
            result = 0;
        }
        if (result == cameraOrientation) {
            return;
        }
        this.cameraOrientation = result;
        if (camera != null) {
            // Rotates the on-screen preview; setRotation sets the rotation applied to captured
            // pictures.
            camera.setDisplayOrientation(this.cameraOrientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(this.cameraOrientation);
            camera.setParameters(parameters);
        }
    }

    private int getCameraOrientation(int displayOrientation, Camera.CameraInfo cameraInfo) {
        // Front cameras are mirrored: orientation 270 with display 90 gives (360 - 0) % 360 = 0,
        // while a back camera at 90 gives 90 for display 0 and 0 for display 90.
        return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                (360 - (cameraInfo.orientation + displayOrientation) % 360) % 360 :
                (cameraInfo.orientation - displayOrientation + 360) % 360;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // enable reports the current rotation immediately, so the orientation is set as soon as
        // the view is attached.
        displayOrientationDetector.enable(activity.getWindowManager().getDefaultDisplay());
    }

    @Override
    protected void onDetachedFromWindow() {
        displayOrientationDetector.disable();
        super.onDetachedFromWindow();
    }

    abstract static class DisplayOrientationDetector {

        /**
         * Maps Surface.ROTATION_* constants to degrees.
         */
        static final SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();

        static {
            DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 0);
            DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 90);
            DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 180);
            DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 270);
        }

        Display mDisplay;

        private final OrientationEventListener mOrientationEventListener;

        DisplayOrientationDetector(Context context) {
            mOrientationEventListener = new OrientationEventListener(context) {
                // The sensor fires continuously, so only real display rotation changes are
                // dispatched; the value from enable is not recorded here, which is why
                // setDisplayOrientation also ignores repeats.
                private int mLastKnownRotation = -1;

                @Override
                public void onOrientationChanged(int orientation) {
                    // mDisplay is null after disable, so late sensor events are ignored.
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN
                            || mDisplay == null) {
                        return;
                    }
                    final int rotation = mDisplay.getRotation();
                    if (mLastKnownRotation != rotation) {
                        mLastKnownRotation = rotation;
                        dispatchOnDisplayOrientationChanged(DISPLAY_ORIENTATIONS.get(rotation));
                    }
                }
            };
        }

        /**
         * Enables detection of orientation changes.
         */
        public void enable(Display display) {
            mDisplay = display;
            mOrientationEventListener.enable();
            dispatchOnDisplayOrientationChanged(DISPLAY_ORIENTATIONS.get(display.getRotation()));
        }

        /**
         * Disables detection of orientation changes.
         */
        public void disable() {
            mOrientationEventListener.disable();
            mDisplay = null;
        }

        /**
         * Called when display orientation is changed.
         *
         * @param displayOrientation One of 0, 90, 180, and 270.
         */
        public abstract void onDisplayOrientationChanged(int displayOrientation);

        void dispatchOnDisplayOrientationChanged(int displayOrientation) {
            onDisplayOrientationChanged(displayOrientation);
        }
    }
}

/*
 * Drives tap-to-focus on an android.hardware.Camera. focusAt converts a screen point into the
 * camera's -1000..1000 area space, sets one focus area and, when supported, a 1.5x larger metering
 * area, then starts autofocus. The listener created in the constructor reads the package-visible
 * logTag, focusRect and callback fields back when autofocus completes. focusAt does nothing until
 * setCamera has supplied a camera, and after release it returns immediately.
 */
package com.netease.vcloud.video.capture.focus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.WindowManager;

import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

import java.util.ArrayList;
import java.util.List;

public class AreaFocusController {
    private Context context;
    private Camera camera;
    private Camera.AutoFocusCallback autoFocusCallback;
    String logTag = "AreaFocus";
    /**
     * The last tap square in screen pixels, overwritten by every computeFocusRect call and
     * reported to callback when focus succeeds.
     */
    Rect focusRect;
    CameraVideoCapturer.AreaFocusCallback callback;

    AreaFocusController(Context context) {
        this.context = context;
        autoFocusCallback = new AreaFocusListener(this);
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    void setCallback(CameraVideoCapturer.AreaFocusCallback callback) {
        this.callback = callback;
    }

    void release() {
        context = null;
        camera = null;
        autoFocusCallback = null;
        callback = null;
    }

    /**
     * Cancels any pending autofocus before building new areas. If the device supports no focus
     * areas, it returns after that cancel without starting autofocus. A failed setParameters is
     * only logged, and autofocus still runs with whatever parameters the camera kept.
     */
    void focusAt(float x, float y, int size) {
        if (camera == null) {
            return;
        }
        if (autoFocusCallback == null) {
            return;
        }
        camera.cancelAutoFocus();
        Rect focusRect = computeFocusRect(x, y, 1, size);
        Rect meteringRect = computeFocusRect(x, y, 1.5f, size);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return;
        }

        List<Camera.Area> focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(focusRect, 1000));
        parameters.setFocusAreas(focusAreas);

        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            AbstractLog.e(logTag, "focusArea failed", e);
        }
        camera.autoFocus(autoFocusCallback);
    }

    private int getDisplayRotation() {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Maps screen point (x, y) to a square of side focusSize*coefficient in camera coordinates,
     * adjusted for display rotation; returns null once context is released. Example: rotation 0, a
     * 1080x1920 screen, tap (540, 480) and size 200 give xPos 0 and yPos -500, so Rect(-600, -100,
     * -400, 100).
     */
    private Rect computeFocusRect(float x, float y, float coefficient, int focusSize) {
        if (context == null) {
            return null;
        }
        int size = Float.valueOf(focusSize * coefficient).intValue();
        int displayRotation = getDisplayRotation();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int xPos = 0, yPos = 0;
        // Uses the unscaled focusSize with integer halving, so both calls from focusAt store the
        // same screen square, and an odd size loses one pixel per side.
        focusRect = new Rect(Math.round(x - focusSize / 2),
                Math.round(y - focusSize / 2),
                Math.round(x + focusSize / 2),
                Math.round(y + focusSize / 2));

        // Rotations 0 and 2 share one mapping, 3 mirrors x, and 1 mirrors both axes.
        switch (displayRotation) {
            case 0:
            case 2:
                xPos = (int) (x / screenWidth * 2000 - 1000);
                yPos = (int) (y / screenHeight * 2000 - 1000);
                break;
            case 3:
                xPos = (int) (-x / screenWidth * 2000 + 1000);
                yPos = (int) (y / screenHeight * 2000 - 1000);
                break;
            case 1:
                xPos = (int) (-x / screenWidth * 2000 + 1000);
                yPos = (int) (-y / screenHeight * 2000 + 1000);

        }

        // camera sensor axes are swapped relative to the screen
        int nYLeft = yPos - size / 2;
        int nXTop = xPos - size / 2;

        // Only the start corner is clamped here; adding size can then push the far edge past 1000,
        // which the checks below trim, so a square near the border shrinks rather than shifts.
        nYLeft = clamp(nYLeft, -1000, 1000);
        nXTop = clamp(nXTop, -1000, 1000);

        float nYRight = nYLeft + size;
        float nXBottom = nXTop + size;

        if (nYRight > 1000) {
            nYRight = 1000;
        } else if (nYRight < -1000) {
            nYRight = -1000;
        }


        if (nXBottom > 1000) {
            nXBottom = 1000;
        } else if (nXBottom < -1000) {
            nXBottom = -1000;
        }

        RectF rectF = new RectF(nYLeft, nXTop, nYRight, nXBottom);
        Rect rect = new Rect();
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);

        return rect;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}

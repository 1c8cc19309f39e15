/*
 * Receives autofocus completion for an AreaFocusController and logs the result. It hands the
 * controller's last screen focus square to its callback on success, or null on failure.
 */
package com.netease.vcloud.video.capture.focus;

import android.hardware.Camera;

import com.netease.vcloud.video.AbstractLog;

class AreaFocusListener implements Camera.AutoFocusCallback {
    final AreaFocusController controller;

    AreaFocusListener(AreaFocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        AbstractLog.i(controller.logTag, "Camera AreaFocus success:" + success + " Rect: " + controller.focusRect);
        if (controller.callback != null) {
            controller.callback.FocusArea(success ? controller.focusRect : null);
        }
    }

}

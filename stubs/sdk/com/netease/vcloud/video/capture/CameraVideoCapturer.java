// Stand-in for the NetEase video SDK's camera capturer (com.netease.vcloud.video.capture): only the
// callback the in-tree area-focus code reports a finished focus to.
package com.netease.vcloud.video.capture;

import android.graphics.Rect;

public interface CameraVideoCapturer {
    interface AreaFocusCallback {
        /** @param rect the focused area, or null when focusing failed. */
        void FocusArea(Rect rect);
    }
}

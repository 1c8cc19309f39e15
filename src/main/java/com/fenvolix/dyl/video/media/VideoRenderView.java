/*
 * Declares what a video rendering view must provide. Callers pass in the video's size, its pixel
 * aspect ratio and the wanted aspect ratio, and register RenderCallback listeners for surface
 * creation and changes. Each callback receives a SurfaceHolder, through which a player is bound to
 * the surface. isRenderReady reports whether a frame has been drawn.
 */
package com.fenvolix.dyl.video.media;

import android.support.annotation.NonNull;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 视频显示view的接口类. <br>
 * 用户可自行实现该接口来定制渲染窗口.
 */
public interface VideoRenderView {

    /**
     * 设置视频的宽高.
     * @param videoWidth  视频的宽
     * @param videoHeight 视频的高
     */
    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * 设置视频像素点的比例.
     * @param videoSarNum 视频像素比分子
     * @param videoSarDen 视频像素比分母
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    /**
     * 设置渲染窗口的宽高比.
     * @param aspectRatio 宽高比.
     */
    void setAspectRatio(int aspectRatio);

    /**
     * 渲染窗口控制接口的类.
     */
    interface SurfaceHolder {
        /**
         * Implementations must never return null here, as the annotation states.
         */
        @NonNull
        VideoRenderView getRenderView();

        /**
         * Passes the player to the holder; what binding does is left to each implementation.
         */
        void bindPlayer(NELivePlayer player);
    }

    /**
     * 渲染窗口状态的监听器.
     */
    interface RenderCallback {
        void onSurfaceCreated(@NonNull SurfaceHolder surfaceHolder);

        void onSurfaceChanged(@NonNull SurfaceHolder surfaceHolder, int width, int height);

        void onSurfaceChangedWithFormat(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height);
    }

    /**
     * 向VideoRenderView注册一个RenderCallback
     */
    void addRenderCallback(@NonNull RenderCallback callback);

    /**
     * 注销VideoRenderView上的一个RenderCallback
     */
    void removeRenderCallback(@NonNull RenderCallback callback);

    /**
     * 获取VideoRenderView的渲染控件
     */
    View getView();

    /**
     * 获取播放画面是否已经被绘出
     */
    boolean isRenderReady();
}

/*
 * Static helpers that route image loads through Glide on the application context with a
 * cross-fade, optionally applying a round-corner or circle transform. They also pause or resume
 * requests and clear caches on the threads Glide needs.
 */
package com.dralalix.carwash.business.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.android.view.helper.GlideCircleTransform;
import com.android.view.helper.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.dralalix.carwash.business.CWBApp;

/**
 * 图片加载类
 */
public class ImageLoader {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ImageLoader() {
    }

    public static void showImage(ImageView view, Uri uri) {
        // The application context ties the request to the app rather than to an Activity, so no
        // Activity lifecycle pauses or clears it; clearTarget can still cancel it per view.
        Glide.with(CWBApp.getAppContext())
                .load(uri)
                .crossFade()
                .into(view);
    }

    public static void showImage(ImageView view, @DrawableRes int drawableId) {
        Glide.with(CWBApp.getAppContext())
                .load(drawableId)
                .crossFade()
                .into(view);
    }

    public static void showImage(ImageView view, String url) {
        Glide.with(CWBApp.getAppContext())
                .load(url)
                .crossFade()
                .into(view);
    }

    public static void showImageWithPlaceHolder(ImageView view, String url) {
        Glide.with(CWBApp.getAppContext())
                .load(url)
                .crossFade()
                .into(view);
    }

    //显示圆角图片
    public static void showRoundImage(ImageView view, String url, int round) {
        // A radius of 0 is replaced by 5, so callers pass 0 to get the default corner; any other
        // value, negative included, is used as given.
        Glide.with(CWBApp.getAppContext())
                .load(url)
                .transform(new GlideRoundTransform(CWBApp.getAppContext(), round == 0 ? 5 : round))
                .crossFade()
                .into(view);
    }

    public static void showCircleImage(ImageView view, String url) {
        Glide.with(CWBApp.getAppContext())
                .load(url)
                .transform(new GlideCircleTransform(CWBApp.getAppContext()))
                .crossFade()
                .into(view);
    }

    public static void showCircleImage(ImageView view, @DrawableRes int drawableId) {
        Glide.with(CWBApp.getAppContext())
                .load(drawableId)
                .transform(new GlideCircleTransform(CWBApp.getAppContext()))
                .crossFade()
                .into(view);
    }

    /**
     * Requests the source decoded as an animated GIF.
     */
    public static void showGif(ImageView view, Uri uri) {
        Glide.with(CWBApp.getAppContext())
                .load(uri)
                .asGif()
                .crossFade()
                .into(view);
    }

    /**
     * 在Adapter中onBindViewHolder或者Scroller中接口加载暂停
     * 取消网络加载（暂停图片请求）
     *
     * @param context
     */
    public static void cancelAllTasks(Context context) {
        // Acts on the request manager for the given context. The show methods use the application
        // context's manager, so only passing that context pauses their loads.
        Glide.with(context).pauseRequests();
    }

    /**
     * 在Adapter中onBindViewHolder或者Scroller中接口恢复加载
     * 恢复网络加载（恢复图片加载）
     *
     * @param context
     */
    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * 清理磁盘缓存需要在子线程中执行
     *
     * @param context
     */
    public static void clearDiskCache(final Context context) {
        // Glide's disk-cache clear must not run on the main thread, so it gets its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 清理内存缓存和磁盘缓存
     */
    public static void cleanAll(final Context context) {
        clearDiskCache(context);
        // Memory clear must run on the main thread. Posting lets callers on any thread use this
        // method, and there is no ordering with the disk clear started above.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }

    /**
     * 图片加载取消，不再占用带宽，必须在主线程，释放资源
     *
     * @param target
     */
    public static void clearTarget(View target) {
        Glide.clear(target);
    }


}

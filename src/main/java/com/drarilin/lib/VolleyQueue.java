/*
 * Keeps one process-wide Volley request queue and an image loader built on it with a bitmap cache
 * sized from the app's memory class. init must run first. Each getter throws IllegalStateException
 * while its field is still null, and a second init replaces both objects.
 */
package com.drarilin.lib;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private VolleyQueue() {
    }

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        /**可用内存*/
        int memClass = ((ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE))).getMemoryClass();
        /**内存1/8*/
        int cacheSize = 1024 * 1024 * memClass / 8;
        /**初始化Volley*/
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(cacheSize));
    }

    /**
     * RequestQueue UrlConnection执行器
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * ImageLoader for displaying network images
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}

/*
 * Keeps process-wide statics that onCreate fills with the application context and the analytics
 * instance, so those getters return null until the application has been created; the shared paint
 * and decode options exist from class load.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds what the whole app shares: its context, the analytics service, the paint every control
 * draws bitmaps with and the options images are decoded with.
 */
public final class DCSVirtualCockpitApplication extends Application {
    private static Context appContext;
    private static FirebaseAnalytics analytics;
    /**
     * One Paint for all bitmap drawing, with anti-aliasing, bitmap filtering and dithering; a
     * change made through getPaint affects every later draw.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Shared by loadBitmap and getDecodeOptions, so options set by one caller apply to every later
     * decode.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Decodes a bitmap resource at its own size.
     */
    public static Bitmap loadBitmap(int resourceId) {
        return BitmapFactory.decodeResource(appContext.getResources(), resourceId, decodeOptions);
    }

    public static Paint getPaint() {
        return paint;
    }

    public static BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}

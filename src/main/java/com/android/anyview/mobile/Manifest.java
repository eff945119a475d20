/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.android.anyview.mobile;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.anyview.mobile.permission.JPUSH_MESSAGE";
    }
}

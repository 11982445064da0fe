/*
 * Reports app activation to Facebook each time the hosting activity resumes, using one logger
 * shared by all callers.
 */
package com.quavelin.overrides;

import android.content.Context;

import com.facebook.AppEventsLogger;

public class UnityInitialisation {

    static AppEventsLogger FacebookLogger;

	public static void OnCreate(Context context)
    {
    }

    public static void OnResume(Context context)
    {
        // The logger is built on the first resume and reused after that; flush sends the queued
        // event at once.
        if (FacebookLogger == null){
            FacebookLogger = AppEventsLogger.newLogger(context, "YOUR_FACEBOOK_APP_ID");
        }

        AppEventsLogger.activateApp(context, "YOUR_FACEBOOK_APP_ID");

        FacebookLogger.logEvent("fb_mobile_activate_app");
        FacebookLogger.flush();
    }
}

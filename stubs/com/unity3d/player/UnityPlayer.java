// Stand-in for Unity's player (com.unity3d.player), an engine that can't be had here: it keeps the
// current activity and logs each message that would go to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}

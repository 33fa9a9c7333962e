// Stand-in for Unity's player: there is no engine to deliver to, so each message goes to the log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + " " + methodName + " " + message);
    }
}

// Stand-in for Unity's player activity: a plain Activity, there is no engine here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

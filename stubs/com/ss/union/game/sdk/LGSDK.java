// Stand-in for the game ad SDK's entry point: it logs the app ID it is started with and hands out the stand-in ad manager.
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.ad.LGAdManager;

public class LGSDK {

    public static void init(Context context, LGConfig config) {
        Log.i("LGSDK", "init appID:" + config.appID);
    }

    public static void requestPermissionIfNecessary(Activity activity) {
    }

    public static LGAdManager getAdManager() {
        return new LGAdManager();
    }
}

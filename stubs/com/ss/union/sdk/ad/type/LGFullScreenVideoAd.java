// Stand-in for a loaded full-screen video ad: showing it plays back, on the main thread,
// the callbacks of an ad watched to the end.
package com.ss.union.sdk.ad.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LGFullScreenVideoAd {

    public interface InteractionCallback {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private InteractionCallback callback;

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShow();
            callback.onVideoComplete();
            callback.onAdClose();
        });
    }
}

// Stand-in for a loaded rewarded video ad: showing it plays back, on the main thread,
// the callbacks of an ad watched to the end, with the reward of its load request.
package com.ss.union.sdk.ad.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;

public class LGRewardVideoAd {

    public interface InteractionCallback {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }

    private final LGRewardVideoAdDTO dto;
    private InteractionCallback callback;

    public LGRewardVideoAd(LGRewardVideoAdDTO dto) {
        this.dto = dto;
    }

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShow();
            callback.onVideoComplete();
            callback.onRewardVerify(true, dto.rewardAmount, dto.rewardName);
            callback.onAdClose();
        });
    }
}

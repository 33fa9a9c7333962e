// Stand-in for the game ad SDK's ad manager, no network: a load with a code ID answers with a new ad,
// one with an empty code ID with an error; like the SDK, the answer comes later on the main thread.
package com.ss.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.sdk.ad.dto.LGFullScreenVideoAdDTO;
import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;
import com.ss.union.sdk.ad.type.LGFullScreenVideoAd;
import com.ss.union.sdk.ad.type.LGRewardVideoAd;

public class LGAdManager {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(LGFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGRewardVideoAd ad);
    }

    static final int ERROR_NO_CODE_ID = 40001;

    public void loadFullScreenVideoAd(LGFullScreenVideoAdDTO dto, FullScreenVideoAdListener listener) {
        Log.i("LGAdManager", "loadFullScreenVideoAd codeID:" + dto.codeID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(dto.codeID)) {
                listener.onError(ERROR_NO_CODE_ID, "empty code ID");
            } else {
                listener.onFullScreenVideoAdLoad(new LGFullScreenVideoAd());
            }
        });
    }

    public void loadRewardVideoAd(LGRewardVideoAdDTO dto, RewardVideoAdListener listener) {
        Log.i("LGAdManager", "loadRewardVideoAd codeID:" + dto.codeID + " reward:" + dto.rewardName + " x" + dto.rewardAmount);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(dto.codeID)) {
                listener.onError(ERROR_NO_CODE_ID, "empty code ID");
            } else {
                listener.onRewardVideoAdLoad(new LGRewardVideoAd(dto));
            }
        });
    }
}

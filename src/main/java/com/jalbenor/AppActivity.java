/*
 * Keeps one full-screen video ad and one rewarded video ad preloaded through the ad SDK, and
 * passes their show, click, close and reward events to the Unity side as named callback messages.
 * Each ad kind has its own three pieces of state: the held ad, a loading flag and a pending retry
 * timer. LoadX decides whether to load now, load after a delay or do nothing, and RealLoadX sends
 * the SDK request. A held ad is set to null as soon as it is shown, which lets the next LoadX call
 * fetch a replacement.
 */
package com.jalbenor;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.dto.LGBaseConfigAdDTO;
import com.ss.union.sdk.ad.dto.LGFullScreenVideoAdDTO;
import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;
import com.ss.union.sdk.ad.type.LGFullScreenVideoAd;
import com.ss.union.sdk.ad.type.LGRewardVideoAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AppActivity extends BaseActivity {

    /**
     * Serves both as the log tag and as the value GetChannel returns.
     */
    static final  String TAG = "lightgame";
    private LGAdManager lgADManager;

    private LGFullScreenVideoAd fullScreenVideoAd;
    /**
     * True from the start of an SDK request until its listener reports an error or a loaded ad, so
     * overlapping load calls return early.
     */
    boolean isFullVideoAdLoading = false;
    /**
     * Non-null while a delayed load is pending; a non-forced load leaves a pending timer in place
     * instead of replacing it.
     */
    private Timer fullVideoAdTimer;

    private LGRewardVideoAd rewardVideoAd;
    boolean isRewardVideoAdLoading = false;
    private Timer rewardVideoAdTimer;

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending delayed load so it cannot fire while the activity is paused. The
        // loading flag is cleared even if an SDK request is still outstanding, so onResume can
        // start a fresh load.
        if(isFullVideoAdLoading || fullVideoAdTimer != null)
        {
            if(fullVideoAdTimer != null)
            {
                fullVideoAdTimer.cancel();
                fullVideoAdTimer = null;
            }
            isFullVideoAdLoading = false;

        }
        if(isRewardVideoAdLoading || rewardVideoAdTimer != null)
        {
            if(rewardVideoAdTimer != null)
            {
                rewardVideoAdTimer.cancel();
                rewardVideoAdTimer = null;
            }
            isRewardVideoAdLoading = false;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only missing ads are requested; both load methods also return early by themselves when
        // an ad is already held.
        if(fullScreenVideoAd == null)
        {
            LoadFullScreenVideoAd(100,true);
        }
        if(rewardVideoAd == null)
        {
            LoadRewardVideoAd(100,true);
        }

        //恢复时补发一次广告关闭回调
        SendMessageToUnity("callback_didHideAdWithTag","");
    }

    /**
     * Called from BaseActivity.onCreate. lgADManager must be set before the two loads run, because
     * both RealLoad methods call into it when their 100 ms timers fire.
     */
    protected void Init() {
        LGConfig config = new LGConfig.Builder()
                .appID(GetMetaString("lightgameKey"))
                .loginMode(2)
                .mChannel("test")
                .showFailToast(true)
                .appName("appname")
                .debug(false)
                .build();
        LGSDK.init(getApplicationContext(), config);
        LGSDK.requestPermissionIfNecessary(this);
        lgADManager = LGSDK.getAdManager();

        LoadFullScreenVideoAd(100,true);
        LoadRewardVideoAd(100,true);
    }

    /**
     * Returns without action if an ad is held or a request is in flight. An existing timer is kept
     * unless isForce is set, in which case it is replaced. For example, a (5000, false) retry is
     * dropped while another timer is pending. A delayTime of 0 or less loads at once on the
     * caller's thread.
     */
    void LoadFullScreenVideoAd(int delayTime,boolean isForce)
    {
        if(fullScreenVideoAd != null)
        {
            return;
        }
        if(isFullVideoAdLoading)
        {
            return;
        }
        if(fullVideoAdTimer != null)
        {
            if(!isForce)
            {
                return;
            }
            fullVideoAdTimer.cancel();
            fullVideoAdTimer = null;
        }

        if(delayTime > 0)
        {
            Log.d(TAG,"LoadFullScreenVideoAd delayTime:"+delayTime);
            // A new Timer is made for each delayed load; cancel() both drops the task and stops
            // that timer's thread.
            fullVideoAdTimer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer's own thread, so the SDK request and the state
                    // fields are moved onto the UI thread.
                    runOnUiThread(()->{
                                RealLoadFullScreenVideoAd();
                            }
                    );
                }
            };
            fullVideoAdTimer.schedule(task, delayTime);

        }
        else
        {
            Log.d(TAG,"LoadFullScreenVideoAd");
            RealLoadFullScreenVideoAd();
        }
    }

    void RealLoadFullScreenVideoAd() {
        // Set before the request so that any Load call made before a listener callback returns
        // early.
        isFullVideoAdLoading = true;
        LGFullScreenVideoAdDTO fullScreenVideoAdDTO = new LGFullScreenVideoAdDTO();
        fullScreenVideoAdDTO.context = this;
        fullScreenVideoAdDTO.codeID = GetMetaString("fullvideoId");
        fullScreenVideoAdDTO.expectedImageSize = new LGBaseConfigAdDTO.ExpectedImageSize(1080, 1920);
        fullScreenVideoAdDTO.videoPlayOrientation = 1;


        lgADManager.loadFullScreenVideoAd(fullScreenVideoAdDTO, new LGAdManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"onError: code:"+code+",message:"+message);
                // The timer is cleared first, so the non-forced retry below schedules a fresh 5000
                // ms load unless an ad is held by then.
                isFullVideoAdLoading = false;
                if(null != fullVideoAdTimer)
                {
                    fullVideoAdTimer.cancel();
                    fullVideoAdTimer = null;
                }
                LoadFullScreenVideoAd(5000,false);

            }
            @Override
            public void onFullScreenVideoAdLoad(LGFullScreenVideoAd lgFullScreenVideoAd) {
                Log.d(TAG,"FullScreenVideo onFullScreenVideoAdLoad");
                isFullVideoAdLoading = false;
                // Stored before the callback is attached; the show and availability methods treat
                // any non-null ad as ready.
                fullScreenVideoAd = lgFullScreenVideoAd;
                fullScreenVideoAd.setInteractionCallback(new LGFullScreenVideoAd.InteractionCallback() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"FullScreenVideo onAdShow");
                        SendMessageToUnity("callback_didShowAdWithTag","");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"FullScreenVideo onAdVideoBarClick");
                        SendMessageToUnity("callback_didClickAdWithTag","");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"FullScreenVideo onAdClose");
                        SendMessageToUnity("callback_didHideAdWithTag","");
                        // The shown ad was already set to null by ShowInterstitialAdForTag, so
                        // this load goes ahead after 100 ms.
                        LoadFullScreenVideoAd(100,true);

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"FullScreenVideo onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG,"FullScreenVideo onVideoComplete");
                    }
                });
            }
        });
    }

    /**
     * Same gating and delay logic as LoadFullScreenVideoAd, applied to the rewarded ad's own flag,
     * timer and ad field.
     */
    void LoadRewardVideoAd(int delayTime,boolean isForce) {
        if(rewardVideoAd != null)
        {
            return;
        }
        if(isRewardVideoAdLoading)
        {
            return;
        }
        if(rewardVideoAdTimer != null)
        {
            if(!isForce)
            {
                return;
            }
            rewardVideoAdTimer.cancel();
            rewardVideoAdTimer = null;
        }
        if(delayTime > 0)
        {
            Log.d(TAG,"LoadRewardVideoAd delayTime:"+delayTime);

            rewardVideoAdTimer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    runOnUiThread(()->{
                                RealLoadRewardVideoAd();
                            }
                    );
                }
            };
            rewardVideoAdTimer.schedule(task, delayTime);
        }
        else
        {
            Log.d(TAG,"LoadRewardVideoAd");

            RealLoadRewardVideoAd();
        }
    }

    void RealLoadRewardVideoAd() {
        // Blocks overlapping LoadRewardVideoAd calls until onError or onRewardVideoAdLoad clears
        // it.
        isRewardVideoAdLoading = true;
        LGRewardVideoAdDTO rewardVideoAdDTO = new LGRewardVideoAdDTO();
        rewardVideoAdDTO.context = this;
        rewardVideoAdDTO.codeID = GetMetaString("rewardId");
        // The user id, reward name and reward amount below are fixed and sent with every request.
        rewardVideoAdDTO.userID = "user123";
        rewardVideoAdDTO.expectedImageSize = new LGBaseConfigAdDTO.ExpectedImageSize(1080, 1920);

        rewardVideoAdDTO.rewardName = "金币";
        rewardVideoAdDTO.rewardAmount = 1;

        rewardVideoAdDTO.videoPlayOrientation = 1;

        lgADManager.loadRewardVideoAd(rewardVideoAdDTO, new LGAdManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"code:"+code+",message:"+message);
                isRewardVideoAdLoading = false;
                if(null != rewardVideoAdTimer)
                {
                    rewardVideoAdTimer.cancel();
                    rewardVideoAdTimer = null;
                }
                // Retries after 5000 ms. The timer was cleared just above, so the non-forced call
                // is not dropped.
                LoadRewardVideoAd(5000,false);
            }

            @Override
            public void onRewardVideoAdLoad(LGRewardVideoAd lgRewardVideoAd) {
                rewardVideoAd = lgRewardVideoAd;
                isRewardVideoAdLoading = false;
                Log.d(TAG,"onRewardVideoAdLoad");
                rewardVideoAd.setInteractionCallback(new LGRewardVideoAd.InteractionCallback() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "RewardVideo onAdShow");
                        SendMessageToUnity("callback_didShowAdWithTag","");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "RewardVideo onAdVideoBarClick");

                        SendMessageToUnity("callback_didClickAdWithTag","");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "RewardVideo onAdClose");

                        // Unlike the full-screen close, no reload starts here. The next request
                        // comes from onResume, a show call made with no ad held, or an
                        // availability query.
                        SendMessageToUnity("callback_didHideAdWithTag","");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "RewardVideo onVideoComplete");

                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "RewardVideo onVideoError");
                        // Resets the same state as a load error and schedules a 5000 ms retry.
                        isRewardVideoAdLoading = false;
                        if(null != rewardVideoAdTimer)
                        {
                            rewardVideoAdTimer.cancel();
                            rewardVideoAdTimer = null;
                        }
                        LoadRewardVideoAd(5000,false);
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                        Log.d(TAG, "verify:"+verified+" amount:"+amount +" name:"+name);
                        // Unity is told the reward was earned only when the SDK reports it as
                        // verified; an unverified result is only logged.
                        if(verified)
                        {
                            SendMessageToUnity("callback_didCompleteAdWithTag","");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "RewardVideo onSkippedVideo");
                    }
                });
            }
        });
    }

    @Override
    public void ShowBanner(boolean autoPosition, String tag) {
        Log.d(TAG,"ShowBanner");
    }

    @Override
    public void HideBanner() {

    }

    @Override
    public void ShowInterstitialAdForTag(String tag) {
        // The outer check chooses between showing and loading. The inner check on the UI thread
        // covers an earlier queued show that has already used the ad. Setting the field to null
        // afterwards means each ad is shown at most once.
        if(fullScreenVideoAd != null)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(fullScreenVideoAd != null)
                    {
                        fullScreenVideoAd.showFullScreenVideoAd(AppActivity.this);
                        fullScreenVideoAd = null;
                    }
                }
            });
        }
        else
        {
            // With no ad ready, nothing is shown on this call; a forced load starts at once with
            // no delay.
            LoadFullScreenVideoAd(0,true);
        }
    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String tag) {
        // As a side effect, starts an immediate forced load when no ad is held and none is
        // loading. The result only tells whether an ad is held when the method returns.
        LoadFullScreenVideoAd(0,true);
        return fullScreenVideoAd != null;
    }

    @Override
    public void ShowStaticInterstitialAdForTag(String tag) {
        // Static interstitials use the same full-screen ad and state.
        ShowInterstitialAdForTag(tag);
    }

    @Override
    public boolean IsStaticInterstitialAdAvailableForTag(String tag) {
        LoadFullScreenVideoAd(0,true);
        return fullScreenVideoAd != null;
    }

    @Override
    public void ShowIncentivizedAdForTag(String tag) {
        if(rewardVideoAd != null)
        {
            runOnUiThread(()->{
                if(rewardVideoAd != null)
                {
                    rewardVideoAd.showRewardVideoAd(this);
                    rewardVideoAd = null;
                }
            });
        }
        else
        {
            // Unlike the interstitial path, a missing rewarded ad triggers a load delayed by 100
            // ms.
            LoadRewardVideoAd(100,true);
        }
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String tag) {
        // Starts an immediate forced load as a side effect, the same way as the interstitial
        // query.
        LoadRewardVideoAd(0,true);
        return  rewardVideoAd != null;
    }

    @Override
    public void Login() {

    }

    @Override
    public String GetChannel() {
        return TAG;
    }

    @Override
    public boolean IsLeaderboardSupported() {
        return false;
    }


    @Override
    public void Track(String event) {
        AppLog.onEventV3(event);
    }

    @Override
    public void Track(String event, String v) {
        AppLog.onEventV3(event);
    }

    @Override
    public void Track(String event, HashMap<String, String> dict) {
        // Each map entry becomes a JSON field. If put or the map throws, the loop stops and the
        // event is still sent with the fields added so far.
        JSONObject jsonObject = new JSONObject();

        try {
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        AppLog.onEventV3(event,jsonObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

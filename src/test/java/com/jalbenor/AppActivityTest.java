/*
 * Drives AppActivity the way the game does. Each test builds and resumes the activity with
 * launch(), then calls the BaseActivity that UBridge holds. It checks the outcome in Robolectric's
 * log buffer, read by tag, and in the shadows of the package manager, main looper, dialogs,
 * started intents and vibrator. Ad callbacks arrive as main-looper posts, some only after timers
 * on another thread, so tests alternate idle() with await(). Manifest metadata is changed before
 * launch(), and every test must call launch() because the @After step uses controller.
 */
package com.jalbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.VibrationEffect;
import android.preference.PreferenceManager;

import com.mntech.pocketsniper.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

// Plays the game's part: calls the activity that UBridge holds, and reads what came back
// through the stand-ins' log lines and Robolectric's shadows.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Log lines are the game object, method and message joined by spaces under the "Unity" tag;
     * the message part is empty here, so a whole line equals one of these constants.
     */
    static final String SHOWN = "__mtapplication__ callback_didShowAdWithTag ";
    static final String HIDDEN = "__mtapplication__ callback_didHideAdWithTag ";

    /**
     * Both are replaced on each launch(); game is what UBridge.activity holds right after setup.
     */
    ActivityController<AppActivity> controller;
    BaseActivity game;

    void launch() {
        // setup() takes the activity through create, start and resume, and UBridge.activity is
        // read only after that.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = UBridge.activity;
    }

    @After
    public void cancelPendingLoads() {
        // Pausing cancels loads still waiting on their timers, as
        // pauseCancelsPendingLoadsAndResumeLoadsMissingAds checks, so no timer from one test posts
        // into the next.
        controller.pause();
    }

    static Bundle metaData() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This is the package's live metaData bundle, so a putString here changes what the
        // activity built by the next launch() sees.
        return shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    static List<String> logs(String tag) {
        // ShadowLog keeps lines in logging order until ShadowLog.clear(), which tests call to look
        // only at what follows.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static long fullScreenLoads() {
        // Rewarded loads log under the same tag with another prefix, so only full-screen requests
        // are counted.
        return logs("LGAdManager").stream().filter(line -> line.startsWith("loadFullScreenVideoAd")).count();
    }

    static void idle() {
        // Robolectric's main looper runs posted tasks only when idled, so ad callbacks and shows
        // arrive only through this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the load timers run on a thread of their own, then post to the main thread
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s, idling after each sleep so that posts from the timer
        // thread run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // the game calls from a thread of its own, quicker than the main thread runs the posted show
    static void twiceFromTheGame(Runnable call) throws InterruptedException {
        // Both calls finish before the main looper is idled, so the second call comes while the
        // first show is still queued; the log checks then expect a single show and hide.
        Thread unity = new Thread(() -> { call.run(); call.run(); });
        unity.start();
        unity.join();
    }

    // what the activity handed to the chooser
    Intent chosen() {
        // Each started intent is taken once; the request itself is the intent wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startKeepsTheActivityStartsTheSdkAndLoadsBothAdsLater() throws Exception {
        launch();
        assertSame(controller.get(), game);
        assertTrue(logs("LGSDK").contains("init appID:123456"));
        // Both loads are first scheduled 100 ms out; await then waits for both load callbacks to
        // be logged.
        assertTrue(logs("lightgame").contains("LoadFullScreenVideoAd delayTime:100"));
        assertTrue(logs("lightgame").contains("LoadRewardVideoAd delayTime:100"));
        await(() -> logs("lightgame").contains("onRewardVideoAdLoad")
                && logs("lightgame").contains("FullScreenVideo onFullScreenVideoAdLoad"));
    }

    @Test
    public void interstitialShowsHidesAndLoadsTheNext() throws Exception {
        launch();
        await(() -> game.IsInterstitialAdAvailableForTag("level"));
        assertTrue(logs("LGAdManager").contains("loadFullScreenVideoAd codeID:945000001"));
        ShadowLog.clear();
        twiceFromTheGame(() -> game.ShowInterstitialAdForTag("level"));
        idle();
        assertEquals(List.of(SHOWN, HIDDEN), logs("Unity"));
        // After the show and hide, exactly one new full-screen load follows, and the static
        // interstitial reports that same kind of ad available.
        await(() -> fullScreenLoads() == 1 && game.IsStaticInterstitialAdAvailableForTag("level"));

        // The static show takes the one loaded ad, so the interstitial call right after finds none
        // and starts a load at once: one load is counted before any idle. Idling then plays the
        // static ad's show and hide and delivers the new ad.
        ShadowLog.clear();
        game.ShowStaticInterstitialAdForTag("level");
        game.ShowInterstitialAdForTag("level"); // no ad ready: loads now
        assertEquals(1, fullScreenLoads());
        idle();
        assertEquals(List.of(SHOWN, HIDDEN), logs("Unity"));
        assertTrue(game.IsInterstitialAdAvailableForTag("level"));
    }

    @Test
    public void rewardedAdCompletesThenHides() throws Exception {
        launch();
        await(() -> game.IsIncentivizedAdAvailableForTag("bonus"));
        // The code ID equals the manifest's rewardId value, which GetMetaString returns in
        // metaStringReadsTheManifestOrGivesEmpty.
        assertTrue(logs("LGAdManager").contains("loadRewardVideoAd codeID:945000002 reward:金币 x1"));
        ShadowLog.clear();
        twiceFromTheGame(() -> game.ShowIncentivizedAdForTag("bonus"));
        idle();
        // Even when called twice, the ad gives one completion, placed between its show and hide.
        assertEquals(List.of(SHOWN, "__mtapplication__ callback_didCompleteAdWithTag ", HIDDEN), logs("Unity"));
    }

    @Test
    public void failedLoadIsTriedAgainAfterFiveSeconds() throws Exception {
        // With an empty full-screen code ID every full-screen load fails, and the retry is
        // scheduled 5000 ms out instead of 100.
        metaData().putString("fullvideoId", "");
        launch();
        await(() -> logs("lightgame").contains("LoadFullScreenVideoAd delayTime:5000"));
        // The timestamp is taken up to one 50 ms poll after the failure; a threshold of 4 s leaves
        // room for that slack around the 5 s retry.
        long failed = System.nanoTime();
        await(() -> fullScreenLoads() == 2);
        assertTrue(System.nanoTime() - failed > 4_000_000_000L);
    }

    @Test
    public void pauseCancelsPendingLoadsAndResumeLoadsMissingAds() throws Exception {
        metaData().putString("fullvideoId", "");
        launch();
        await(() -> logs("lightgame").contains("LoadFullScreenVideoAd delayTime:5000"));
        // The activity is paused before the retry is due; 5.5 s later and after idling there is
        // still only one load, so the pending retry did not run.
        controller.pause();
        Thread.sleep(5500);
        idle();
        assertEquals(1, fullScreenLoads());

        ShadowLog.clear();
        // Resuming logs one hide message at once and starts the full-screen load that is still
        // missing.
        controller.resume();
        assertEquals(List.of(HIDDEN), logs("Unity"));
        await(() -> fullScreenLoads() == 1);
    }

    @Test
    public void quitAsksAndOnlyConfirmFinishes() {
        launch();
        game.QuitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.mt_title_message), shadowOf(dialog).getTitle());
        assertEquals(game.getString(R.string.mt_title_quit), shadowOf(dialog).getMessage());
        assertEquals(game.getString(R.string.mt_title_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Cancel leaves the activity running; only the positive button calls finish, seen as
        // isFinishing().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());

        game.QuitApp();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.mt_title_confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() {
        launch();
        game.RateByUrl();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(game.getString(R.string.app_rate_url)), intent.getData());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() {
        launch();
        // The file lies under getExternalFilesDir(null), which the FileProvider maps to the
        // external_files path of its content URI.
        game.Share(new File(game.getExternalFilesDir(null), "shot.png").getPath());
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://com.mntech.pocketsniper.jrtt.fileprovider/external_files/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mailSendsSubjectAddressAndText() {
        launch();
        game.SendEmail("Bug", "dev@example.com", "It broke");
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Bug", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("dev@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("It broke", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void metaStringReadsTheManifestOrGivesEmpty() {
        launch();
        assertEquals("945000002", game.GetMetaString("rewardId"));
        // A key absent from the metadata gives an empty string rather than null.
        assertEquals("", game.GetMetaString("noSuchKey"));
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        launch();
        String id = game.GetUDID();
        // fromString throws unless the ID parses as a UUID.
        UUID.fromString(id);
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(game).getString("_mtudid_", null));
        controller.pause();
        // A new activity reading the same preferences returns the stored ID instead of making
        // another.
        launch();
        assertEquals(id, game.GetUDID());
    }

    @Test
    public void tapticImpactVibratesWithTheStylesAmplitude() {
        launch();
        // Styles 0, 1 and 2 map to amplitudes 50, 150 and 255 of a 20 ms one-shot. Each is
        // compared with the segments ShadowVibrator last recorded, read by reflection from its
        // static field.
        int[] amplitudes = {50, 150, 255};
        for (int style = 0; style < amplitudes.length; style++) {
            game.TapticImpact(style);
            assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(20, amplitudes[style])).getSegments(),
                    ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments"));
        }
    }

    @Test
    public void trackSendsEventsWithJsonParameters() {
        launch();
        game.Track("level_start");
        game.Track("level_end", "3");
        HashMap<String, String> dict = new HashMap<>();
        dict.put("item", "rifle");
        game.Track("buy", dict);
        // The two-argument form logs only the event name, and the map is sent as a JSON object.
        assertEquals(List.of("level_start", "level_end", "buy {\"item\":\"rifle\"}"), logs("AppLog"));
    }

    @Test
    public void requestBuyCompletesTheTransaction() {
        launch();
        game.RequestBuy("coins");
        // Completion is logged without idling the looper, with the product ID as the message.
        assertTrue(logs("Unity").contains("__mtapplication__ callback_completeTransaction coins"));
    }

    @Test
    public void channelAndCapabilities() {
        launch();
        assertEquals("lightgame", game.GetChannel());
        assertFalse(game.IsLeaderboardSupported());
        assertFalse(game.IsIapSupported());
        assertFalse(game.IsNeedShowMoreGame());
    }
}

/*
 * An abstract activity that runs on top of the Unity player and holds shared helpers: a quit
 * dialog, a rating link, image sharing, email, manifest metadata lookup, a stored device id and
 * vibration. It also declares the ad, tracking, channel and login methods that subclasses must
 * implement. onCreate calls UBridge.Start with this activity and then the subclass's Init. Results
 * go back to the game through SendMessageToUnity. Many optional features are empty defaults that a
 * subclass may override.
 */
package com.jalbenor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.mntech.pocketsniper.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public abstract class BaseActivity extends UnityPlayerActivity {

    /**
     * Called once from onCreate, after super.onCreate and UBridge.Start.
     */
    abstract protected void Init();

    public void QuitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mt_title_message));
        builder.setMessage(getString(R.string.mt_title_quit));
        builder.setNegativeButton(getString(R.string.mt_title_cancel),null);
        // Only the positive button finishes the activity; the negative button has no listener and
        // simply dismisses the dialog.
        builder.setPositiveButton(getString(R.string.mt_title_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    finish();
                }
            }
        });
        builder.show();
    }

    public void RateByUrl() {
        Uri uri = Uri.parse(getString(R.string.app_rate_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void Share(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri screenshotUri = null;
        // When both the target and the running SDK are N or later, the file is shared as a
        // FileProvider content URI with a read grant for the receiver. getUriForFile throws if the
        // path lies outside the provider's configured paths. Otherwise a plain file URI is used.
        if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            screenshotUri = FileProvider.getUriForFile(this, "com.mntech.pocketsniper.jrtt.fileprovider", new File(path));
        } else {
            screenshotUri = Uri.fromFile(new File(path));
        }

        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.mt_title_share)));
    }

    public void SendEmail(String title, String to, String text) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(android.content.Intent.EXTRA_TEXT, text);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        email.setType("text/plain");
        startActivity(Intent.createChooser(email, getString(R.string.mt_title_mail)));
    }

    /**
     * Returns an empty string when the key is missing and "not found!" when the lookup throws, for
     * example when the app declares no metadata and metaData is null. Non-string values are
     * converted with toString, so an integer entry of 123 returns "123".
     */
    public String GetMetaString(String key) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            return value != null ? value.toString() : "";
        }catch(Exception e) {
            return "not found!";
        }
    }

    /**
     * Static, so it can be called without an instance. The message goes to the Unity object named
     * "__mtapplication__", whose method named by functionName receives the string.
     */
    public static void  SendMessageToUnity(String functionName, String message) {
        UnityPlayer.UnitySendMessage("__mtapplication__", functionName, message);
    }

    public abstract String GetChannel();

    public abstract void Login();

    public void ReportAchievement(long v, String id) {

    }

    public void ReportScoreToLeaderboard(long v, String id) {

    }

    public void ShowAchievement() {

    }

    public boolean IsLeaderboardSupported() {
        return false;
    }

    public void ShowLeaderboard() {

    }

    public void RequestBuy(String productId) {
        // This default reports the purchase as complete right away and passes the product id as
        // the message.
        SendMessageToUnity("callback_completeTransaction", productId);

    }

    public boolean IsIapSupported() {
        return false;
    }

    public void CheckSubscriptionStatus()
    {

    }

    public void SyncNetIapProducts(String jsonString)
    {

    }

    String identity = null;
    /**
     * The id is cached in the field after the first call. If no stored value is found, a random
     * UUID is made and saved with apply, which writes in the background, so later launches read
     * the same id back.
     */
    public String GetUDID() {
        if(identity == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            identity = prefs.getString("_mtudid_", null);
            if(identity == null) {
                identity = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_mtudid_",identity);
                editor.apply();
            }
        }
        return identity;
    }

    public boolean IsNeedShowMoreGame()
    {
        return false;
    }

    public void MoreGameClick() { }

    public void UmengSetUserLevel(int lvl) {

    }
    public void UmengLevelStart(String id) {
    }

    public void UmengLevelFinish(String id) {
    }

    public void UmengLevelFail(String id) {
    }



    public void FBShareImage(String path, String id) {
    }

    public void FBShareText(String text, String id) {

    }

    public void ShowGifAds(int x,int y,int width,float scale)
    {

    }

    public void HideGifAds()
    {

    }

    abstract public void Track(String event);
    abstract public void Track(String event,String v);
    abstract public void Track(String event,HashMap<String,String> dict);

    public void ReYunTrackEvent(String event) {

    }

    /**
     * Maps style 0 to amplitude 50, style 1 to 150, style 2 to the maximum of 255, and any other
     * style to the device default. Every call makes a single 20 ms vibration.
     */
    public void TapticImpact(int style) {

        int value = VibrationEffect.DEFAULT_AMPLITUDE;
        if(style == 0)
            value = 50;
        else if(style == 1)
            value = 150;
        else if(style == 2) {
            value = VibrationEffect.MAX_AMPLITUDE;
        }

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Returns without action on devices that have no vibrator.
        if(!vibrator.hasVibrator())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, value));
        }
        else {
            // Before API 26 amplitude cannot be set, so only the 20 ms duration applies.
            vibrator.vibrate(20);
        }
    }


    public abstract void ShowInterstitialAdForTag(String tag);

    public abstract boolean IsInterstitialAdAvailableForTag(String tag);

    public abstract void ShowStaticInterstitialAdForTag(String tag);

    public abstract boolean IsStaticInterstitialAdAvailableForTag(String tag);

    public abstract void ShowIncentivizedAdForTag(String tag);

    public abstract boolean IsIncentivizedAdAvailableForTag(String tag);

    public abstract void ShowBanner(boolean autoPosition, String tag);

    public abstract void HideBanner();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UBridge.Start runs before Init, so the subclass's setup sees the bridge already started.
        UBridge.Start(this);
        Init();
    }
}

/*
 * Loads one ad at a time from the ad server and shows it full screen. A load asks
 * <server>/ad?type=<ad type in lower case> for the ad's JSON, downloads its image into the cache
 * dir on a background thread, then reports on the main thread. The server's base URL is the system
 * property dorlebex.ad_server, read at each load. A shown ad is a TopBarView with the ad's title
 * over the creative; closing it spends the ad, and a rewarded one gives its reward first. After
 * destroy no callback fires.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.ui_views.ClickableImageView;
import com.dorlebex.sdk.api.ui_views.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class InterstitialAdHost {

    private static final String TAG = "InterstitialAdHost";

    /**
     * This base is used only when the dorlebex.ad_server property is unset.
     */
    private static final String DEFAULT_AD_SERVER = "http://localhost:8089/";

    private final Activity activity;

    private final AdEventListeners eventListeners = new AdEventListeners();

    /**
     * Load results are posted through this main-looper handler, so the state fields and every
     * listener call change only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private InterstitialAd.AdType adType = InterstitialAd.AdType.INTERSTITIAL;

    /**
     * loading spans loadAd until deliver runs; loaded stays true from a successful deliver until
     * the ad's dialog closes or destroy() runs; destroyed is never reset.
     */
    private boolean loading = false;
    private boolean loaded = false;
    private boolean destroyed = false;

    /**
     * Each successful load replaces these, and showAd reads them.
     */
    private JSONObject ad = null;
    private File imageFile = null;

    /**
     * Non-null only while an ad's dialog is up, which blocks a second showAd.
     */
    private Dialog dialog = null;

    public InterstitialAdHost(Activity activity) {
        this.activity = activity;
    }

    public void setAdType(InterstitialAd.AdType adType) {
        this.adType = adType;
    }

    public Activity getActivity() {
        return activity;
    }

    public AdEventListeners getEventListeners() {
        return eventListeners;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Without force, a call while an ad is loading or held does nothing; with force, a new fetch
     * starts even during another, each one delivers on its own, and the later success replaces ad
     * and imageFile.
     */
    public void loadAd(boolean force) {
        if ((loaded || loading) && !force) {
            return;
        }
        loading = true;

        // INTERSTITIAL becomes "interstitial" and REWARDED_VIDEO "rewarded_video"; Locale.US keeps
        // the lowercasing the same in every device locale.
        final String type = adType.name().toLowerCase(Locale.US);
        // Read on the calling thread, before the background thread starts.
        final File cacheDir = activity.getCacheDir();

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                File file = null;
                try {
                    URL server = new URL(System.getProperty("dorlebex.ad_server", DEFAULT_AD_SERVER));
                    JSONObject json = new JSONObject(new String(fetch(new URL(server, "ad?type=" + type)), "UTF-8"));

                    // A relative "image" value resolves against the server, and an absolute one is
                    // used as given; a missing key throws JSONException and fails the load.
                    URL image = new URL(server, json.getString("image"));
                    // The cache file takes the last segment of the image URL's path, so ads with
                    // the same file name write to the same file.
                    file = new File(cacheDir, new File(image.getPath()).getName());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(fetch(image));
                    } finally {
                        out.close();
                    }

                    // result is set only after the image is fully written, so a failure at any
                    // step delivers null.
                    result = json;
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "No ad loaded", e);
                }
                // This runs after success and failure alike, which lets deliver clear the loading
                // flag.
                deliver(result, file);
            }
        }).start();
    }

    private static byte[] fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Each wait is capped at 10 s: one for connecting and one for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Throws for an HTTP error such as 404.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole body is collected in memory in chunks of up to 8 KB, until read returns -1
            // at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // The disconnect in finally runs even when getInputStream throws.
            connection.disconnect();
        }
    }

    private void deliver(final JSONObject result, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // loading is cleared before the destroyed check, so it ends on every path.
                loading = false;
                if (destroyed) {
                    return;
                }
                // A failed load leaves loaded, ad and imageFile as they were.
                if (result == null) {
                    eventListeners.onAdFailedToLoad();
                    return;
                }
                ad = result;
                imageFile = file;
                loaded = true;
                eventListeners.onAdLoaded();
            }
        });
    }

    public void showAd(Activity activity) {
        // The dialog opens on the activity passed here, not on the one given to the constructor.
        if (!loaded || dialog != null) {
            return;
        }

        final Dialog adDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // optString and optJSONObject return null when the key is missing, so TopBarView and
        // setTitle get null in that case.
        TopBarView topBar = new TopBarView(activity, false, ad.optString("placement_id", null), ad.optJSONObject("config"));
        topBar.setTitle(ad.optString("title", null));
        topBar.setDorlebexTopBarListener(new TopBarView.TopBarListener() {
            @Override
            public void onExit(View v) {
                // Exit only dismisses, so the dismiss listener below performs the closing steps.
                adDialog.dismiss();
            }
        });

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A non-alternate ClickableImageView shows its backup file, so the creative is given as both.
        content.addView(new ClickableImageView(activity, imageFile, imageFile, null, false));

        adDialog.setContentView(content);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Every close runs this: exit, back-press and destroy().
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The ad is spent before the destroyed check, so it cannot be shown again even
                // after destroy.
                dialog = null;
                loaded = false;
                if (destroyed) {
                    return;
                }
                // A rewarded ad reports its reward before the close.
                if (adType == InterstitialAd.AdType.REWARDED_VIDEO) {
                    eventListeners.onReward();
                }
                eventListeners.onAdClosed();
            }
        });
        // The field is set before show() so that a second showAd in between returns early.
        dialog = adDialog;
        dialog.show();
    }

    public void destroy() {
        // destroyed is set before the dismiss, so the dismiss listener returns without any
        // callback.
        destroyed = true;
        loaded = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

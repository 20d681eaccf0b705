/*
 * Shows the activity's interstitial on the UI thread: CreateInterstitial posts an instance, and
 * run calls show only once the interstitial has loaded, logging any exception instead of throwing.
 */
package com.galretix.deathtoflappy.graphics;

import android.os.Environment;

import com.galretix.common.ResourceHelper;

public class InterstitialDialog implements Runnable {

    public static void CreateInterstitial(GraphicsActivity activity) {
        activity.runOnUiThread(new InterstitialDialog(activity));
    }

    protected GraphicsActivity activity;

    public InterstitialDialog(GraphicsActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        try {
            if (this.activity != null && this.activity.interstitial.isLoaded()) {
                this.activity.interstitial.show();
            }
        } catch (Exception e) {
            ResourceHelper.logE("Error with interstitial dialog: " + e);
        }

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, meaning mounted with read
     * and write access.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}

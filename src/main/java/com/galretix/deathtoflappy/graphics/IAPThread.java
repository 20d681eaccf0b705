/*
 * Runs an in-app purchase step on the activity's UI thread: CreateIAPThread posts a new instance,
 * and run calls queryInventory or onBuy500CoinsClicked according to the enum value.
 */
package com.galretix.deathtoflappy.graphics;

import com.galretix.common.ResourceHelper;

public class IAPThread implements Runnable {

    public static void CreateIAPThread(GraphicsActivity activity, IAP_ACTION act) {
        activity.runOnUiThread(new IAPThread(activity, act));
    }

    protected GraphicsActivity activity;
    protected IAP_ACTION action;

    public IAPThread(GraphicsActivity act, IAP_ACTION action) {
        this.action = action;
        this.activity = act;
    }

    public enum IAP_ACTION {
        QUERY_INVENTORY,
        BUY_COINSTACK
    }

    public void run() {
        try {
            // With a null activity or an unmatched action, run does nothing.
            if (this.activity != null) {
                if (this.action == IAP_ACTION.QUERY_INVENTORY) {
                    this.activity.queryInventory();
                } else if (this.action == IAP_ACTION.BUY_COINSTACK) {
                    this.activity.onBuy500CoinsClicked();
                }
            }

        } catch (Exception e) {
            // Exceptions from either action are caught and logged here, so they do not escape the
            // UI-thread callback.
            ResourceHelper.logE("Error with IAPThread.onBuy500CoinsClicked: " + e);
        }

    }
}

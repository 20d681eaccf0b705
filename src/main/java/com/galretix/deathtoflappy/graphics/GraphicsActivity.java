package com.galretix.deathtoflappy.graphics;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.vending.billing.InAppBilling;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.UserData;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The start of the game. It owns the GL view, the interstitial ad and the store, and is the
 * context of every frame, popup and model.
 */
public class GraphicsActivity extends Activity {

    public static final String SKU_COINSTACK = "coinstack_500";

    /**
     * Read by FlappyFrame.drawShop on the GL thread; never null.
     */
    public String IAB_Status = "";
    public InterstitialAd interstitial;
    GraphicsSurfaceView glView;
    private InAppBilling billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        glView = new GraphicsSurfaceView(this);
        setContentView(glView);

        interstitial = new InterstitialAd(this);
        if (Const.IS_AD_ENABLED) {
            interstitial.loadAd();
        }

        billing = new InAppBilling();
        IAPThread.CreateIAPThread(this, IAPThread.IAP_ACTION.QUERY_INVENTORY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();

        // A shown interstitial is used up; load the next one.
        if (Const.IS_AD_ENABLED && !interstitial.isLoaded()) {
            interstitial.loadAd();
        }
    }

    /**
     * The back key opens the quit popup of whichever frame is showing. The event is pausable so it
     * is handled while a run is paused too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ModelEvent evt = new ModelEvent(Const.EVENT.POPUP_QUIT, 100);
            evt.setPausable(true);
            glView.mRenderer.model.addEvent(evt);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A coin stack the store still holds for the player (bought, not yet consumed) is consumed
     * and its coins are added.
     */
    public void queryInventory() {
        if (billing.isOwned(SKU_COINSTACK) && billing.consume(SKU_COINSTACK)) {
            addCoinStack();
        }
    }

    public void onBuy500CoinsClicked() {
        IAB_Status = Const.IAB_PURCHASE_IN_PROG;

        if (billing.purchase(SKU_COINSTACK) && billing.consume(SKU_COINSTACK)) {
            addCoinStack();
            IAB_Status = Const.IAB_PURCHASE_COMPLETE;
        } else {
            IAB_Status = Const.IAB_PURCHASE_ERROR;
        }
    }

    private void addCoinStack() {
        UserData userData = glView.mRenderer.model.getUserData();
        userData.setDeathCoins(userData.getDeathCoins() + Const.ITEM_COINSTACK_COUNT);
        userData.saveData();
    }
}

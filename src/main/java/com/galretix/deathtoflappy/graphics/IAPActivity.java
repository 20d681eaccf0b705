/*
 * Finishes itself as soon as it is created, showing nothing and doing no other work.
 */
package com.galretix.deathtoflappy.graphics;

import android.app.Activity;
import android.os.Bundle;

public class IAPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        finish();
    }
}

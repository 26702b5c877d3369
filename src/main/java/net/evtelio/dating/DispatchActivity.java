/*
 * Entry activity that adds nothing to TransferActivity; initUI only forwards to the parent.
 */
package net.evtelio.dating;

import android.os.Bundle;

import com.dalredex.social.genesis.splash.TransferActivity;

public class DispatchActivity extends TransferActivity {

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
    }
}

/*
 * Shows the usage help screen with a banner ad, requested only when a connection check passes as
 * the activity is created; otherwise the banner is removed from the layout.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.util.ConnectionChecker;

public class How_To_Use extends AppCompatActivity {


    AdView adView;

    /**
     * Makes the banner visible before requesting, so it can appear once an ad arrives.
     */
    public void loadAd() {
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how__to__use);

        adView = findViewById(R.id.ad_view_how);

        // The connection is checked only once, at creation; GONE, unlike INVISIBLE, also frees the
        // banner's space in the layout.
        ConnectionChecker checker = new ConnectionChecker();
        boolean isOnline;
        isOnline = checker.isConnected(getApplicationContext());
        if (isOnline) {
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }

    }


}

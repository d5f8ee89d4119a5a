/*
 * Shows WA Business statuses in three fragments that are swapped into one container by tapping
 * three icons, with an adaptive banner ad below. onCreate shows the first fragment and tints its
 * icon. Each icon's listener then replaces the fragment, tints its own icon and clears the other
 * two. The banner view is built in code and added to adContainer, so setupBannerAd runs only after
 * the container has been looked up.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.ui.DownloadsFragment;
import app.saved.ui.SavedImagesFragment;
import app.saved.ui.VideoListToastFragment;

public class WABusinessActivity extends AppCompatActivity {

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public Fragment currentFragment;

    /**
     * Exactly one icon is marked at a time by a primary-colour MULTIPLY filter; the other two have
     * no filter.
     */
    ImageView navFirst,navSecond,navThird;
    AdView adView;
    FrameLayout adContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_a_business);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("WA Business Statuses");
        // This can run before the icons are bound, because showFragment touches only the fragment
        // manager.
        showFragment(new SavedImagesFragment());

        navFirst = findViewById(R.id.nav1);
        navSecond = findViewById(R.id.nav2);
        navThird = findViewById(R.id.nav4);
        adContainer = findViewById(R.id.ad);

        setupBannerAd();

        navFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new SavedImagesFragment());
                navFirst.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                navSecond.setColorFilter(null);
                navThird.setColorFilter(null);
            }
        });

        navSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navSecond.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                navFirst.setColorFilter(null);
                navThird.setColorFilter(null);
                showFragment(new VideoListToastFragment());
            }
        });

        navThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new DownloadsFragment());
                navThird.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                navSecond.setColorFilter(null);
                navFirst.setColorFilter(null);
            }
        });

        // The starting highlight matches the SavedImagesFragment shown first.
        navFirst.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);



    }

    // Banner size adapted to the screen width in dp
    private AdSize createAdSize() {
        // Example: a screen 1080 px wide with density 2.75 gives 1080 / 2.75 = 392.7, which is
        // truncated to 392 dp.
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height for the current orientation at that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize  = createAdSize();

        // The size is set on the view before the request is loaded.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * replace removes whatever fragment was in the container, and nothing is added to the back
     * stack, so back leaves the activity. Each tap, even on the tab already shown, creates a new
     * fragment instance.
     */
    public void showFragment(Fragment fragment){
        currentFragment = fragment;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.empty_container, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate closes the activity, and returning true marks the event
        // as handled.
        finish();
        return true;
    }

    public void setupBannerAd(){
        // The ad unit id is read from string resources, and the view is attached to the container
        // before its first load.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}

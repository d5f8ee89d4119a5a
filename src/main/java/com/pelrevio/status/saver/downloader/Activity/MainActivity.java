/*
 * Hosts three tab screens in empty_container, switched by three bottom icons, and opens other
 * activities from the options menu. onCreate wires the icons and shows tab 0 at once; every later
 * tap builds a new fragment, so a tab starts fresh each time it is chosen. The menu maps three
 * item ids to WABusinessActivity, How_To_Use and DirectMessage and leaves others to the
 * superclass.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.storysaverinc.storysaverwaspp.R;

import app.saved.ui.DownloadsFragment;
import app.saved.ui.StatusImagesFragment;
import app.saved.ui.VideoListFragment;

/**
 * The launcher: WhatsApp status images, status videos and the downloads on the three bottom icons
 * of WABusinessActivity's layout, and a menu to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    ImageView[] navIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_a_business);
        // Array order fixes the tab numbers: nav1 is tab 0, nav2 tab 1, nav4 tab 2.
        navIcons = new ImageView[]{findViewById(R.id.nav1), findViewById(R.id.nav2), findViewById(R.id.nav4)};
        for (int i = 0; i < navIcons.length; i++) {
            // A final copy, because the lambda can capture only an effectively final value, not
            // the loop counter.
            final int tab = i;
            navIcons[i].setOnClickListener(v -> showTab(tab));
        }
        showTab(0);
    }

    /**
     * Shows the tab's fragment in empty_container and tints only the tab's icon.
     */
    public void showTab(int tab) {
        // Every tab number other than 0 or 1 falls to DownloadsFragment.
        Fragment fragment = tab == 0 ? new StatusImagesFragment() : tab == 1 ? new VideoListFragment() : new DownloadsFragment();
        // commit is queued on the main thread, so the new fragment's views exist only after the
        // transaction runs; tests idle the looper after a click for this reason.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_container, fragment).commit();
        for (int i = 0; i < navIcons.length; i++) {
            if (i == tab) {
                navIcons[i].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            } else {
                // Clearing the filter on the other icons leaves exactly one tinted icon.
                navIcons[i].setColorFilter(null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_business:
                screen = WABusinessActivity.class;
                break;
            case R.id.action_how_to_use:
                screen = How_To_Use.class;
                break;
            case R.id.action_direct_message:
                screen = DirectMessage.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}

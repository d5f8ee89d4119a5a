/*
 * Supplies the pages of a ViewPager: position 0 is a new ImagesFragment, every other position a
 * new VideosFragment, and the page count is whatever the constructor was given.
 */
package app.saved.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.saved.ui.ImagesFragment;
import app.saved.ui.VideosFragment;

/**
 * Pages of the downloads tabs: saved images first, then saved videos.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;

    public TabsPagerAdapter(Context context, FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on every call; FragmentStatePagerAdapter puts back a page's saved state
        // when it asks for that page again.
        return position == 0 ? new ImagesFragment() : new VideosFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}

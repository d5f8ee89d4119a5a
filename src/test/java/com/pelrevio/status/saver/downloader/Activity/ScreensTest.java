/*
 * Drives the screens that hold the lists under Robolectric. The bottom icons of the launcher and
 * of the WA Business screen each swap the fragment in empty_container and change which icon is
 * tinted. The launcher menu starts the other screens, and the Downloads tabs and pager follow each
 * other. The How to use screen shows its banner only when a network is active. Banners are built
 * from the stub ad classes, which only record what they were given.
 */
package com.pelrevio.status.saver.downloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.saved.Ui;
import app.saved.ui.DownloadsFragment;
import app.saved.ui.SavedImagesFragment;
import app.saved.ui.StatusImagesFragment;
import app.saved.ui.VideoListFragment;
import app.saved.ui.VideoListToastFragment;

/** The screens that hold the lists: the launcher, WA Business, Downloads, How to use, Direct message. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Icon ids in the order that assertIconsSwap pairs, index for index, with its fragments
     * argument.
     */
    private static final int[] NAVS = {R.id.nav1, R.id.nav2, R.id.nav4};

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    /** Each icon shows its fragment in empty_container and is the only one tinted. */
    private static void assertIconsSwap(AppCompatActivity activity, Class<?>... fragments) {
        // The icons are walked from last to first, so the first click already changes the
        // fragment; the first icon's fragment is the one shown at launch. For example, the
        // business screen goes from SavedImagesFragment to DownloadsFragment, then to
        // VideoListToastFragment, and back to SavedImagesFragment.
        for (int i = NAVS.length - 1; i >= 0; i--) {
            activity.findViewById(NAVS[i]).performClick();
            Ui.idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.empty_container);
            assertEquals(fragments[i], shown.getClass());
            for (int nav : NAVS) {
                ImageView icon = activity.findViewById(nav);
                // A non-null color filter counts as tinted: the clicked icon must have one and
                // every other icon must not.
                assertEquals(nav == NAVS[i], icon.getColorFilter() != null);
            }
        }
    }

    @Test
    public void businessScreenSwapsItsTabsAndClosesOnUp() {
        WABusinessActivity activity = Robolectric.setupActivity(WABusinessActivity.class);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("WA Business Statuses", bar.getTitle());
        // DISPLAY_HOME_AS_UP is one bit of the display options mask, so it is tested with a mask,
        // not with equality.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Before any click, the first icon's fragment must already be in place.
        assertEquals(SavedImagesFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.empty_container).getClass());

        assertIconsSwap(activity, SavedImagesFragment.class, VideoListToastFragment.class, DownloadsFragment.class);

        // The up handler is called directly rather than through the toolbar arrow, and it must
        // finish the activity.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void businessScreenAddsAnAdaptiveBanner() {
        WABusinessActivity activity = Robolectric.setupActivity(WABusinessActivity.class);
        FrameLayout ad = activity.findViewById(R.id.ad);
        // The cast expects the activity to have put an AdView as the first child of the ad frame.
        AdView banner = (AdView) ad.getChildAt(0);
        assertEquals(activity.getString(R.string.banner_id), banner.getAdUnitId());
        float density = activity.getResources().getDisplayMetrics().density;
        // The adaptive width is the screen width in pixels divided by density, truncated to whole
        // dp; 1080 px at density 2.625, for example, gives 411. The stub AdSize keeps the width as
        // given, so this checks the value the activity passed.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / density), banner.getAdSize().getWidth());
        // The stub AdView only records that loadAd was called, so this shows that a load was
        // requested.
        assertTrue(banner.isLoading());
    }

    @Test
    public void launcherIconsSwapItsTabsAndItsMenuOpensTheOtherScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertIconsSwap(activity, StatusImagesFragment.class, VideoListFragment.class, DownloadsFragment.class);

        // Menu items and the activities they must start, paired by index.
        int[] items = {R.id.action_business, R.id.action_how_to_use, R.id.action_direct_message};
        Class<?>[] screens = {WABusinessActivity.class, How_To_Use.class, DirectMessage.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem reports whether the activity handled the item, so true means the menu
            // code accepted it.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // the intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void downloadsTabsAndPagerMoveTogether() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // nav4 is the Downloads icon, as the NAVS order pairs it with DownloadsFragment.
        activity.findViewById(R.id.nav4).performClick();
        Ui.idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());

        // Selecting a tab must move the pager at once, with no idle call between them.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // The other direction, from pager to tabs, is read only after the queued work has run.
        pager.setCurrentItem(0);
        Ui.idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void howToUseShowsItsBannerOnlyWhenOnline() {
        How_To_Use online = Robolectric.setupActivity(How_To_Use.class);
        AdView banner = online.findViewById(R.id.ad_view_how);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoading());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next How_To_Use instance sees the device as offline.
        // The first instance ran with Robolectric's default network, which let it show its banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        How_To_Use offline = Robolectric.setupActivity(How_To_Use.class);
        // GONE rather than INVISIBLE, so the missing banner takes no room in the layout.
        assertEquals(View.GONE, offline.findViewById(R.id.ad_view_how).getVisibility());
    }

    @Test
    public void directMessageOpensWithItsLayout() {
        DirectMessage activity = Robolectric.setupActivity(DirectMessage.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the root type is checked: the first child of the content frame must be a
        // LinearLayout.
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}

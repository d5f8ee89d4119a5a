/*
 * Runs every test twice, once for the images page and once for the videos page of the downloads
 * tab, which MainActivity's third icon opens. The constructor derives from the page number the
 * list, banner and button ids, the names the page should list and the viewer a tap opens. Each
 * test fills the saved folder, opens a fresh activity and checks listing, tapping, deletion,
 * reload after the viewer, refresh and the banner.
 */
package app.saved.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.pelrevio.status.saver.downloader.Activity.ImageViwer;
import com.pelrevio.status.saver.downloader.Activity.MainActivity;
import com.pelrevio.status.saver.downloader.Activity.VideoViwer;
import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.saved.Ui;
import app.saved.util.FileConstants;

/** The saved images and videos pages of Downloads, opened from the launcher's third icon. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SavedFilesTest {

    /**
     * Six names spanning both pages and neither: .jpg and .png go to images; .mp4, .mkv and .gif
     * to videos; .txt to no page.
     */
    private static final String[] FILES = {"a.jpg", "b.png", "c.mp4", "d.mkv", "e.gif", "f.txt"};

    private final int page;
    private final int listId;
    private final int adId;
    private final int[] buttonIds;
    private final List<String> expected;
    private final Class<?> viewer;
    private MainActivity activity;
    private RecyclerView list;

    public SavedFilesTest(String name, int page) {
        this.page = page;
        listId = page == 0 ? R.id.imageList : R.id.videoList;
        adId = page == 0 ? R.id.adView_empty : R.id.adView_empty1;
        buttonIds = page == 0 ? new int[]{R.id.all_save, R.id.all_dlt} : new int[]{R.id.vd_all_save, R.id.vd_all_dlt};
        expected = page == 0 ? Arrays.asList("a.jpg", "b.png") : Arrays.asList("c.mp4", "d.mkv", "e.gif");
        viewer = page == 0 ? ImageViwer.class : VideoViwer.class;
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        return Arrays.asList(new Object[][]{{"ImagesFragment", 0}, {"VideosFragment", 1}});
    }

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // nav4 is the third icon and shows DownloadsFragment; idling lets it and its pager pages
        // be added before the list is looked up.
        activity.findViewById(R.id.nav4).performClick();
        Ui.idle();
        list = activity.findViewById(listId);
    }

    private Fragment page() {
        Fragment downloads = activity.getSupportFragmentManager().findFragmentById(R.id.empty_container);
        for (Fragment fragment : downloads.getChildFragmentManager().getFragments()) {
            // The downloads fragment holds its pages as child fragments, so the one whose view
            // contains this run's list id is the page under test.
            if (fragment.getView().findViewById(listId) != null) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void listsTheSavedFilesAndATapOpensTheViewer() throws Exception {
        Ui.put(new File(FileConstants.directoryPath), FILES);
        open();

        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int id : buttonIds) {
            // Save-all and delete-all stay hidden on the downloads pages.
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        Ui.tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        // Taps on saved files pass "notsimple" where status lists pass "simple", along with the
        // tapped position.
        assertEquals("notsimple", intent.getStringExtra("from"));
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void selectedFilesAreDeletedAndOnlyThose() throws Exception {
        Ui.put(new File(FileConstants.directoryPath), FILES);
        open();
        ActionBar bar = activity.getSupportActionBar();

        Ui.longPress(list, 0);
        // While a selection is active the app hides the action bar, read here from its private
        // mHiddenByApp flag.
        assertTrue((Boolean) Ui.field(bar, "mHiddenByApp"));
        ActionMode mode = (ActionMode) Ui.field(page(), "actionMode");
        assertEquals("1 Item Selected", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Ui.idle();

        assertFalse(new File(FileConstants.directoryPath, expected.get(0)).exists());
        // Only the one selected file goes: six files less one leaves five, including names the
        // page does not list.
        assertEquals(FILES.length - 1, Ui.savedNames().size());
        assertEquals(expected.size() - 1, list.getAdapter().getItemCount());
        // Deleting ends the action mode, and the bar is shown again.
        assertNull(Ui.field(page(), "actionMode"));
        assertFalse((Boolean) Ui.field(bar, "mHiddenByApp"));
    }

    @Test
    public void comingBackFromTheViewerReloads() throws Exception {
        Ui.put(new File(FileConstants.directoryPath), FILES);
        open();
        Ui.tap(list, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();

        // Removed behind the screen's back, so only a reload on the viewer's result can make the
        // count drop by one.
        new File(FileConstants.directoryPath, expected.get(1)).delete();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        Ui.idle();

        assertEquals(expected.size() - 1, list.getAdapter().getItemCount());
        // Reloading must not stack another spacing decoration each time.
        assertTrue(list.getItemDecorationCount() <= 1);
    }

    @Test
    public void pullToRefreshAfterTheFolderWasEmptiedClearsTheGrid() throws Exception {
        Ui.put(new File(FileConstants.directoryPath), FILES);
        open();
        // Removes the saved folder under the open screen, so the refresh finds nothing.
        Ui.clearFolders();
        Ui.pullToRefresh(page().getView().findViewById(R.id.swipeRefreshLayout));

        // A missing folder empties the grid rather than keeping the old cells.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anEmptyFolderShowsTheBannerOnlyWhenOnline() {
        open();
        AdView banner = activity.findViewById(adId);
        // With nothing saved and a network present, the banner shows and starts loading.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoading());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to ConnectionChecker; a newly opened screen then
        // hides the banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        assertEquals(View.GONE, activity.findViewById(adId).getVisibility());
    }
}

/*
 * Runs every test against four cases: the images and videos tabs of MainActivity, reading the
 * primary status folder, and of WABusinessActivity, reading STATUS_DIR. The constructor derives
 * from the images flag the list and save-all ids, the expected names, the viewer class, the intent
 * extra holding the path, the static list the viewer gets and the toast after a save. Tests fill
 * the folder, open a fresh screen through its icon, then tap, long-press, save and refresh as a
 * user would.
 */
package app.saved.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrevio.status.saver.downloader.Activity.ImageViwer;
import com.pelrevio.status.saver.downloader.Activity.MainActivity;
import com.pelrevio.status.saver.downloader.Activity.VideoViwer;
import com.pelrevio.status.saver.downloader.Activity.WABusinessActivity;
import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import app.saved.Ui;
import app.saved.model.VideoItem;
import app.saved.util.FileConstants;

/** The four status lists, each opened from its screen's bottom icon, as a user runs them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StatusListsTest {

    /**
     * Written out of name order, so the lists prove they sort by name; .gif counts as a video and
     * .txt as neither.
     */
    private static final String[] FILES = {"b.jpg", "a.png", "d.mp4", "c.gif", "e.txt"};
    private static final List<String> IMAGES = Arrays.asList("a.png", "b.jpg");
    private static final List<String> VIDEOS = Arrays.asList("c.gif", "d.mp4");

    private final Class<? extends AppCompatActivity> screen;
    private final int nav;
    /**
     * A Supplier, so the folder is taken from FileConstants when a test runs, not when parameters
     * are built.
     */
    private final Supplier<File> dir;
    private final int listId;
    private final int saveAllId;
    private final List<String> expected;
    private final Class<?> viewer;
    private final String pathExtra;
    private final Supplier<List<VideoItem>> viewerList;
    private final String savedToast;
    private AppCompatActivity activity;
    private RecyclerView list;

    public StatusListsTest(String name, Class<? extends AppCompatActivity> screen, int nav, Supplier<File> dir, boolean images) {
        this.screen = screen;
        this.nav = nav;
        this.dir = dir;
        listId = images ? R.id.imageList : R.id.videoList;
        saveAllId = images ? R.id.all_save : R.id.vd_all_save;
        expected = images ? IMAGES : VIDEOS;
        viewer = images ? ImageViwer.class : VideoViwer.class;
        pathExtra = images ? "ImagePath" : "VideoPath";
        // Both screens fill the same two static lists, so business and primary cases share them.
        viewerList = images ? () -> StatusImagesFragment.images : () -> VideoListFragment.videos;
        savedToast = images ? "Images Successfully Saved to Gallery" : "Videos Successfully Saved to Gallery";
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        Supplier<File> whatsApp = () -> FileConstants.PRIMARY_STATUS_DIR;
        Supplier<File> business = () -> FileConstants.STATUS_DIR;
        return Arrays.asList(new Object[][]{
                {"StatusImagesFragment", MainActivity.class, R.id.nav1, whatsApp, true},
                {"VideoListFragment", MainActivity.class, R.id.nav2, whatsApp, false},
                {"SavedImagesFragment", WABusinessActivity.class, R.id.nav1, business, true},
                {"VideoListToastFragment", WABusinessActivity.class, R.id.nav2, business, false},
        });
    }

    @Before
    public void setUp() {
        Ui.clearFolders();
        // Static lists outlive every activity, so they are emptied before each test.
        StatusImagesFragment.images.clear();
        VideoListFragment.videos.clear();
    }

    private void open() {
        activity = Robolectric.setupActivity(screen);
        activity.findViewById(nav).performClick();
        Ui.idle();
        list = activity.findViewById(listId);
    }

    private ActionMode actionMode() {
        // The action mode is kept in a private actionMode field of the fragment in
        // empty_container; null means no mode is active.
        return (ActionMode) Ui.field(activity.getSupportFragmentManager().findFragmentById(R.id.empty_container), "actionMode");
    }

    private boolean shownSelected(int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        return item.findViewById(R.id.selected_overlay).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheMatchingFilesInNameOrderAndATapOpensTheViewer() throws Exception {
        Ui.put(dir.get(), FILES);
        open();

        // Of the five files, two match each list: b.jpg and a.png, or d.mp4 and c.gif.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(expected, Ui.names(viewerList.get()));

        Ui.tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        // Position 1 is the second name in sorted order, such as b.jpg, passed as an absolute path
        // into this case's folder.
        assertEquals(new File(dir.get(), expected.get(1)).getAbsolutePath(), intent.getStringExtra(pathExtra));
        assertEquals("simple", intent.getStringExtra("from"));
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void selectedItemsAreSavedAndOnlyThose() throws Exception {
        Ui.put(dir.get(), FILES);
        open();

        Ui.longPress(list, 0);
        assertEquals("1 Item Selected", actionMode().getTitle());
        // Once a mode is active, a tap toggles selection instead of opening the viewer.
        Ui.tap(list, 1);
        assertEquals("2 Item Selected", actionMode().getTitle());
        assertTrue(shownSelected(0) && shownSelected(1));
        // Tapping a selected item deselects it and hides its overlay.
        Ui.tap(list, 0);
        assertEquals("1 Item Selected", actionMode().getTitle());
        assertFalse(shownSelected(0));

        actionMode().getMenu().performIdentifierAction(R.id.action_save, 0);
        Ui.idle();
        // Only the item still selected, the second name, is copied to the saved folder.
        assertEquals(Collections.singletonList(expected.get(1)), Ui.savedNames());
        assertEquals(savedToast, Ui.toastText());
        // A successful save ends the mode and clears every overlay.
        assertNull(actionMode());
        assertFalse(shownSelected(1));

        Ui.longPress(list, 0);
        Ui.tap(list, 0);
        // Deselecting the last selected item ends the mode by itself.
        assertNull(actionMode());
    }

    @Test
    public void saveAllSavesEveryMatchingFileOrSaysThereIsNone() throws Exception {
        dir.get().mkdirs();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_txt).getVisibility());
        activity.findViewById(saveAllId).performClick();
        // With no matching file, save all only shows this toast.
        assertEquals("No Status available to Save...", Ui.toastText());

        Ui.put(dir.get(), FILES);
        // The new files appear only after the refresh; save all then copies both matching files
        // and nothing else.
        Ui.pullToRefresh(activity.findViewById(R.id.swipeRefreshLayout));
        activity.findViewById(saveAllId).performClick();
        assertEquals(expected, Ui.savedNames());
        // trim lets the confirmation carry whitespace around it.
        assertEquals("All Statuses Successfully Saved.", Ui.toastText().trim());
    }

    @Test
    public void pullToRefreshReloadsTheFolderAndStopsTheSpinner() throws Exception {
        // b.jpg and d.mp4 alone: one item per list.
        Ui.put(dir.get(), FILES[0], FILES[2]);
        open();
        assertEquals(1, list.getAdapter().getItemCount());

        Ui.put(dir.get(), FILES);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        Ui.pullToRefresh(swipe);
        // Two refreshes in a row must neither duplicate items nor add a second spacing decoration.
        Ui.pullToRefresh(swipe);

        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void aFailedSaveSaysSoAndKeepsTheSelection() throws Exception {
        Ui.put(dir.get(), FILES);
        open();
        // the saved folder can't be made: a file stands at its path
        Files.write(new File(FileConstants.directoryPath).toPath(), new byte[0]);

        // Save all cannot copy into a plain file, so its toast reports the failure.
        activity.findViewById(saveAllId).performClick();
        assertTrue(Ui.toastText().endsWith("went wrong."));

        Ui.longPress(list, 0);
        // Clears recorded toasts so the next check cannot pass on the earlier one.
        ShadowToast.reset();
        actionMode().getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(Ui.toastText().endsWith("went wrong."));
        // A failed save keeps the mode and its one selected item.
        assertEquals("1 Item Selected", actionMode().getTitle());
    }

    @Test
    public void comingBackFromTheOtherStatusScreenListsThisOneAgain() throws Exception {
        boolean whatsApp = screen == MainActivity.class;
        Ui.put(dir.get(), FILES);
        // The other screen's folder gets names that sort first, 0.jpg before a.png and 0.mp4
        // before c.gif, so a list or static viewer list still filled by that screen would open its
        // file at position 0.
        Ui.put(whatsApp ? FileConstants.STATUS_DIR : FileConstants.PRIMARY_STATUS_DIR, "0.jpg", "0.mp4");
        ActivityController<? extends AppCompatActivity> first = Robolectric.buildActivity(screen).setup();
        activity = first.get();
        activity.findViewById(nav).performClick();
        Ui.idle();

        // Replays a switch between screens: this one pauses, the other starts and loads its tab,
        // this one stops, then the other pauses, this one restarts and resumes, and the other is
        // destroyed.
        first.pause();
        Class<? extends AppCompatActivity> otherScreen = whatsApp ? WABusinessActivity.class : MainActivity.class;
        ActivityController<? extends AppCompatActivity> other = Robolectric.buildActivity(otherScreen).setup();
        other.get().findViewById(nav).performClick();
        Ui.idle();
        first.stop();
        other.pause();
        first.restart().start().resume();
        other.stop().destroy();

        list = activity.findViewById(listId);
        Ui.tap(list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Position 0 must again open this screen's first name from its own folder.
        assertEquals(new File(dir.get(), expected.get(0)).getAbsolutePath(), intent.getStringExtra(pathExtra));
    }
}

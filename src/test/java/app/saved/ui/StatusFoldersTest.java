/*
 * Checks how MainActivity's status tabs choose between the primary and secondary status folders,
 * and what they show when neither exists. TABS pairs each bottom icon with the list id its tab
 * shows, and every case opens a fresh activity through that icon.
 */
package app.saved.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrevio.status.saver.downloader.Activity.MainActivity;
import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.saved.Ui;
import app.saved.util.FileConstants;

/** Which WhatsApp folder the status images and videos tabs read. */
@RunWith(RobolectricTestRunner.class)
public class StatusFoldersTest {

    private static final int[][] TABS = {{R.id.nav1, R.id.imageList}, {R.id.nav2, R.id.videoList}};

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    private MainActivity open(int nav) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(nav).performClick();
        Ui.idle();
        return activity;
    }

    @Test
    public void withNeitherFolderTheTabsSaySoAndRefreshStops() {
        for (int[] tab : TABS) {
            MainActivity activity = open(tab[0]);
            TextView empty = activity.findViewById(R.id.empty_txt);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // With neither folder, each tab shows this message in empty_txt instead of a list.
            assertEquals("can not find whatsapp directory on device.", empty.getText().toString());

            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
            // Refreshing with no folder must still stop the spinner rather than leave it turning.
            Ui.pullToRefresh(swipe);
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void theSecondaryFolderIsReadOnlyWhenThePrimaryIsMissing() throws Exception {
        // One image and one video, so each tab should list exactly one item read from the
        // secondary folder.
        Ui.put(FileConstants.SECONDARY_STATUS_DIR, "a.jpg", "b.mp4");
        for (int[] tab : TABS) {
            RecyclerView list = open(tab[0]).findViewById(tab[1]);
            assertEquals(1, list.getAdapter().getItemCount());
        }

        // An empty primary folder now exists and wins over the filled secondary one, so both tabs
        // show the empty text and hide their list.
        FileConstants.PRIMARY_STATUS_DIR.mkdirs();
        for (int[] tab : TABS) {
            MainActivity activity = open(tab[0]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_txt).getVisibility());
            assertEquals(View.GONE, activity.findViewById(tab[1]).getVisibility());
        }
    }
}

/*
 * Starts the launcher under Robolectric after two images and one video are placed in the primary
 * status folder. It expects the image list to hold only the images.
 */
package com.pelrevio.status.saver.downloader.Activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.saved.Ui;
import app.saved.util.FileConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    @Test
    public void launcherListsTheImagesOfTheWhatsAppStatusesFolder() throws Exception {
        Ui.put(FileConstants.PRIMARY_STATUS_DIR, "a.jpg", "b.jpg", "c.mp4");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Ui.idle();

        RecyclerView list = activity.findViewById(R.id.imageList);
        // The expected count of 2 leaves out c.mp4, so only a.jpg and b.jpg may reach the image
        // list.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

/*
 * Checks the gallery save under Robolectric. A status file is copied into the folder named by
 * FileConstants.directoryPath, the original stays in place, and the copy's path is passed to the
 * media scanner. Saving a file that does not exist must fail with IOException.
 */
package app.saved.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;

import app.saved.Ui;

@RunWith(RobolectricTestRunner.class)
public class FileConstantsTest {

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    @Test
    public void saveToGalleryCopiesTheFileIntoTheSavedFolderAndHasItScanned() throws Exception {
        File status = new File(Ui.put(FileConstants.STATUS_DIR, "a.jpg"), "a.jpg");
        // The instance is built only for its side effect, before saveToGallery and directoryPath
        // are used through static members, so this call must stay first.
        new FileConstants(RuntimeEnvironment.getApplication());

        FileConstants.saveToGallery(status);

        File copy = new File(FileConstants.directoryPath, "a.jpg");
        assertTrue(FileConstants.directoryPath.endsWith("/APStatusSaver/"));
        // The copy must hold the same content as the source, not just carry its name.
        assertEquals("a.jpg", FileUtils.readFileToString(copy, UTF_8));
        assertTrue(status.exists());
        // Robolectric's media scanner shadow records every path passed to scanFile, so this shows
        // that the copy, not the source, was handed to it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
    }

    @Test(expected = IOException.class)
    public void saveToGalleryThrowsWhenTheFileIsGone() throws Exception {
        // No constructor call is made and no file is created, so the copy must fail on the missing
        // source.
        FileConstants.saveToGallery(new File(FileConstants.STATUS_DIR, "gone.jpg"));
    }
}

/*
 * Opens ImageViwer and VideoViwer as a user would, from a list in the launcher. It then checks
 * stepping, saving, interstitial requests, sharing, sending to WhatsApp and deleting. Each viewer
 * is built from the intent that MainActivity actually started, so it receives exactly the extras
 * the list sent. A viewer opened from a status tab must show its save button, and one opened from
 * Downloads must show its delete button. The save counter is read from the statusPref preferences,
 * and the stub ad classes only record that a load was asked for.
 */
package com.pelrevio.status.saver.downloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.storysaverinc.storysaverwaspp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import app.saved.Ui;
import app.saved.util.FileConstants;

/** ImageViwer and VideoViwer, opened by a tap on the second of three files of a list. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * Three files, so the tapped one at index 1 has a neighbour on each side and both ends can be
     * reached.
     */
    private static final String[] IMAGES = {"a.jpg", "b.jpg", "c.jpg"};
    private static final String[] VIDEOS = {"a.mp4", "b.mp4", "c.mp4"};
    /**
     * Prefix of the content URIs the app's provider hands out; every file passed to other apps
     * must carry it.
     */
    private static final String PROVIDER = "content://com.storysaverinc.storysaverwaspp.provider/";

    @Before
    public void setUp() {
        Ui.clearFolders();
    }

    /**
     * Places the files, starts the launcher, switches to the icon's tab and taps the second row.
     * It then builds the viewer from the intent the launcher started and runs it through setup to
     * the resumed state.
     */
    private static <T extends Activity> T open(Class<T> viewer, int nav, int listId, File dir, String[] files) throws IOException {
        Ui.put(dir, files);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(nav).performClick();
        Ui.idle();
        Ui.tap(main.findViewById(listId), 1);
        // Building from the launcher's own intent means the viewer reads the same extras it would
        // get in the app.
        return Robolectric.buildActivity(viewer, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** From the status images tab ("simple") or from the downloads ("notsimple"). */
    private static ImageViwer image(boolean simple) throws IOException {
        // The Downloads case fills the folder named by directoryPath, the same folder that gallery
        // saves write into.
        return simple ? open(ImageViwer.class, R.id.nav1, R.id.imageList, FileConstants.PRIMARY_STATUS_DIR, IMAGES)
                : open(ImageViwer.class, R.id.nav4, R.id.imageList, new File(FileConstants.directoryPath), IMAGES);
    }

    private static VideoViwer video(boolean simple) throws IOException {
        return simple ? open(VideoViwer.class, R.id.nav2, R.id.videoList, FileConstants.PRIMARY_STATUS_DIR, VIDEOS)
                : open(VideoViwer.class, R.id.nav4, R.id.videoList, new File(FileConstants.directoryPath), VIDEOS);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Ui.idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static ShadowVideoView playing(VideoViwer viewer) {
        // The stub EasyVideoPlayer at R.id.player holds its VideoView as its first child. The
        // shadow of that view exposes the URI and the state last set on it.
        return shadowOf((VideoView) ((ViewGroup) viewer.findViewById(R.id.player)).getChildAt(0));
    }

    private static SharedPreferences prefs() {
        // The preferences file in which the viewers keep their save counter under the key big.
        return RuntimeEnvironment.getApplication().getSharedPreferences("statusPref", Context.MODE_PRIVATE);
    }

    @Test
    public void imageViewerStepsThroughTheListItCameFrom() throws Exception {
        ImageViwer viewer = image(true);
        assertEquals(View.VISIBLE, visibility(viewer, R.id.fab_save));
        assertEquals(View.GONE, visibility(viewer, R.id.fab_del));
        click(viewer, R.id.next_image);
        // From b.jpg, one step forward lands on c.jpg. A second step finds no next file, shows a
        // toast and keeps c.jpg.
        assertEquals(new File(FileConstants.PRIMARY_STATUS_DIR, "c.jpg").getPath(), viewer.imagePath);
        click(viewer, R.id.next_image);
        assertEquals("No Next Image.", Ui.toastText());
        assertEquals("c.jpg", viewer.imageFile.getName());
        // Three steps back from c.jpg go to b.jpg, then to a.jpg, and the third is refused at
        // index 0 with the previous-item toast.
        click(viewer, R.id.previous_image);
        click(viewer, R.id.previous_image);
        click(viewer, R.id.previous_image);
        assertEquals("No Previous item.", Ui.toastText());
        assertEquals("a.jpg", viewer.imageFile.getName());

        ImageViwer fromDownloads = image(false);
        // When opened from Downloads, save is hidden and delete is shown, the reverse of the
        // status case.
        assertEquals(View.GONE, visibility(fromDownloads, R.id.fab_save));
        assertEquals(View.VISIBLE, visibility(fromDownloads, R.id.fab_del));
        click(fromDownloads, R.id.next_image);
        assertEquals(new File(FileConstants.directoryPath, "c.jpg").getPath(), fromDownloads.imagePath);
    }

    @Test
    public void videoPlayerStepsThroughTheListItCameFrom() throws Exception {
        VideoViwer viewer = video(true);
        assertEquals(View.VISIBLE, visibility(viewer, R.id.vd_save));
        assertEquals(View.GONE, visibility(viewer, R.id.vd_dlt));
        // The tapped b.mp4 is already set on the player when the viewer opens.
        assertEquals(Uri.fromFile(new File(FileConstants.PRIMARY_STATUS_DIR, "b.mp4")).toString(), playing(viewer).getVideoURIString());
        click(viewer, R.id.next_video);
        assertEquals(Uri.fromFile(new File(FileConstants.PRIMARY_STATUS_DIR, "c.mp4")).toString(), playing(viewer).getVideoURIString());
        // After a step, the new video is started, not just loaded.
        assertEquals(ShadowVideoView.START, playing(viewer).getCurrentVideoState());
        click(viewer, R.id.next_video);
        assertEquals("No Next Video.", Ui.toastText());
        click(viewer, R.id.previous_video);
        click(viewer, R.id.previous_video);
        click(viewer, R.id.previous_video);
        assertEquals("No Previous item.", Ui.toastText());
        // Only the ending is compared here, since the exact URI form was checked above.
        assertTrue(playing(viewer).getVideoURIString().endsWith("/a.mp4"));

        VideoViwer fromDownloads = video(false);
        assertEquals(View.GONE, visibility(fromDownloads, R.id.vd_save));
        assertEquals(View.VISIBLE, visibility(fromDownloads, R.id.vd_dlt));
        click(fromDownloads, R.id.next_video);
        assertEquals(Uri.fromFile(new File(FileConstants.directoryPath, "c.mp4")).toString(), playing(fromDownloads).getVideoURIString());
    }

    @Test
    public void everySeventhStepAsksForAnInterstitial() throws Exception {
        ImageViwer image = image(true);
        VideoViwer video = video(true);
        // The two viewers are pressed in turn, 12 presses in all, yet neither asks for an ad
        // before its own seventh press, so each keeps its own count. Most of these presses are
        // refused at the list ends, so refused steps count as well.
        for (int i = 0; i < 6; i++) {
            click(image, R.id.next_image);
            click(video, R.id.next_video);
        }
        // interstitialAd stays null until the seventh press creates it, so null also means that no
        // ad was asked for.
        assertNull(image.interstitialAd);
        assertNull(video.interstitialAd);
        click(image, R.id.previous_image);
        click(video, R.id.previous_video);
        // The seventh press goes backwards, so the direction of a step makes no difference to the
        // count.
        assertTrue(image.interstitialAd.isLoading());
        assertTrue(video.interstitialAd.isLoading());
    }

    @Test
    public void everyFifthSaveAsksForAnInterstitialAndTheCountStartsAgain() throws Exception {
        for (boolean images : new boolean[]{true, false}) {
            // Starting the counter at 3 puts the threshold on the second save: the first save
            // makes it 4, the second resets it to 0 and asks for an ad, and the third makes it 1.
            prefs().edit().putInt("big", 3).commit();
            Activity viewer = images ? image(true) : video(true);
            int save = images ? R.id.fab_save : R.id.vd_save;
            click(viewer, save);
            assertEquals(images ? "Image Saved to Gallery" : "Video Saved Successfully", Ui.toastText());
            // Only the tapped file, b, is saved.
            assertEquals(Collections.singletonList(images ? "b.jpg" : "b.mp4"), Ui.savedNames());
            assertEquals(4, prefs().getInt("big", -1));
            // No ad is created at a count of 4.
            assertNull(Ui.field(viewer, "interstitialAd"));

            click(viewer, save);
            // The fifth save stores 0 rather than 5, and only then is the ad created and loaded.
            assertEquals(0, prefs().getInt("big", -1));
            assertTrue(((InterstitialAd) Ui.field(viewer, "interstitialAd")).isLoading());
            click(viewer, save);
            assertEquals(1, prefs().getInt("big", -1));
            // The folders are cleared before the video pass, so its list of saved names holds
            // b.mp4 alone.
            Ui.clearFolders();
        }
    }

    private static Intent chosen(Activity viewer) {
        // Share and set-as wrap their intent in a chooser, and the intent that matters is the
        // EXTRA_INTENT inside it.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertSentToWhatsApp(Activity viewer, int button, String file, String missing) {
        click(viewer, button);
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is aimed straight at the WhatsApp package, so no chooser is started.
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(PROVIDER));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(file));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity handles. The second press therefore takes the viewer's
        // not-installed path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(viewer, button);
        assertEquals(missing, Ui.toastText());
        // Turned off again, so later intents in the same test are recorded without being resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    private static void assertShared(Activity viewer, int button, String file) {
        click(viewer, button);
        Intent share = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(file));
    }

    @Test
    public void imageViewerHandsTheImageOnThroughTheProvider() throws Exception {
        ImageViwer viewer = image(true);
        click(viewer, R.id.fab_wall);
        Intent setAs = chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(PROVIDER) && setAs.getData().toString().endsWith("b.jpg"));
        assertEquals("image/*", setAs.getType());
        // The receiving app can read the content URI only through this read grant.
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The two viewers word their not-found toast differently, so the expected text is passed
        // in.
        assertSentToWhatsApp(viewer, R.id.fab_rep, "b.jpg", "WhatsApp Not Found on this Phone :(");
        assertShared(viewer, R.id.fab_share, "b.jpg");
    }

    @Test
    public void videoPlayerHandsTheVideoOnThroughTheProvider() throws Exception {
        VideoViwer viewer = video(true);
        assertSentToWhatsApp(viewer, R.id.vd_rep, "b.mp4", "WhatsApp Not Found on this device.");
        assertShared(viewer, R.id.vd_share, "b.mp4");
    }

    @Test
    public void deleteRemovesTheShownFileAndClosesOrStaysWhenItIsGone() throws Exception {
        // Both viewers are opened from Downloads, where the delete button is shown.
        Activity[] viewers = {image(false), video(false)};
        int[] buttons = {R.id.fab_del, R.id.vd_dlt};
        String[] files = {"b.jpg", "b.mp4"};
        for (int i = 0; i < viewers.length; i++) {
            File shown = new File(FileConstants.directoryPath, files[i]);
            click(viewers[i], buttons[i]);
            assertFalse(shown.exists());
            // A successful delete returns RESULT_OK to the caller and finishes the viewer.
            assertEquals(Activity.RESULT_OK, shadowOf(viewers[i]).getResultCode());
            assertTrue(viewers[i].isFinishing());
        }

        // A fresh image viewer whose shown file is removed on disk before the press.
        Activity again = image(false);
        new File(FileConstants.directoryPath, "b.jpg").delete();
        click(again, R.id.fab_del);
        // Pressing delete when the file is already gone leaves the viewer open.
        assertFalse(again.isFinishing());
    }
}

/*
 * Test helpers that drive the real screens as a user would under Robolectric: they place files in
 * the status and saved folders, read back what was saved, and replay taps, long presses and
 * pull-to-refresh on lists. Each user action ends by idling the paused main looper, so posted work
 * such as fragment commits has run before a test asserts.
 */
package app.saved;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.saved.model.VideoItem;
import app.saved.util.FileConstants;

/** What a user does to the screens under test, and the folders they read. */
public final class Ui {

    private Ui() {
    }

    /**
     * One external storage for every test, as a device has, since FileConstants and FileProvider
     * keep the first one they see.
     */
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();

    /** Keeps external storage where it was and removes the folders left by an earlier test. */
    public static void clearFolders() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        for (File dir : new File[]{new File(FileConstants.directoryPath), FileConstants.PRIMARY_STATUS_DIR,
                FileConstants.SECONDARY_STATUS_DIR, FileConstants.STATUS_DIR}) {
            // deleteQuietly ignores folders that are absent and also removes a plain file left at
            // a folder's path.
            FileUtils.deleteQuietly(dir);
        }
    }

    /** Creates the folder with one small file per name, each holding its own name. */
    public static File put(File dir, String... names) throws IOException {
        dir.mkdirs();
        for (String name : names) {
            // Each file holds its own name as content; a file already there under that name is
            // overwritten.
            FileUtils.writeStringToFile(new File(dir, name), name, StandardCharsets.UTF_8);
        }
        return dir;
    }

    public static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }

    public static List<String> savedNames() {
        String[] names = new File(FileConstants.directoryPath).list();
        // list() gives null when the folder is missing or is not a directory, which counts as
        // nothing saved.
        if (names == null) {
            return new ArrayList<>();
        }
        // Sorted, so assertions do not depend on the order the file system lists names in.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void tap(RecyclerView list, int position) {
        touch(list, position, 0);
    }

    public static void longPress(RecyclerView list, int position) {
        // Holds past the long-press timeout by 100 ms of looper time, so the detector's delayed
        // long-press fires before the up event.
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(RecyclerView list, int position, long holdMillis) {
        idle();
        // The item must be laid out on screen; findViewByPosition gives null otherwise and the
        // next line throws.
        View item = list.getLayoutManager().findViewByPosition(position);
        // Item edges are relative to the list, as its touch events expect: left 0 and width 200
        // put x at 100.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** What a pull on the list does once the spinner shows: the refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        // setRefreshing alone never calls the listener, so the listener is then run straight from
        // the layout's private field.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
        idle();
    }

    /** A field that the screen keeps to itself, such as its action mode. */
    public static Object field(Object owner, String name) {
        try {
            // Finds only fields declared on the object's own runtime class, not inherited ones; a
            // failure becomes an AssertionError so the test fails.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast, styled or plain. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts from ToastUtils.makeText carry a TextView; plain toasts fall back to the text the
        // shadow recorded. A toast must have been shown, or getLatestToast gives null.
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}

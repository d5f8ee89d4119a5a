/*
 * Lists the video files of a status folder as a two-column grid, opens a tapped one in VideoViwer,
 * and saves either a long-press selection or every video of the folder through
 * FileConstants.saveToGallery. onResume and swipe-to-refresh both go through loadStatusDirectory,
 * which picks PRIMARY_STATUS_DIR, then SECONDARY_STATUS_DIR, and hands it to loadVideos to refill
 * the static list and build a new adapter. Selection state lives in selectionMode, selectedVideos
 * and actionMode, which the touch listener, toggleSelection and the action mode callback change
 * together. refreshAdapter pushes the current lists into the adapter. bindViews must run before
 * any load, since loading writes to the bound views.
 */
package app.saved.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrevio.status.saver.downloader.Activity.VideoViwer;
import com.github.clans.fab.FloatingActionButton;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.GridSpacingDecoration;
import app.saved.adapter.VideoAdapter2;
import app.saved.listener.ClickListener;
import app.saved.listener.ItemTouchListener;
import app.saved.model.VideoItem;
import app.saved.util.FileConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

import static android.widget.Toast.LENGTH_SHORT;
import static app.saved.util.FileConstants.PRIMARY_STATUS_DIR;
import static app.saved.util.FileConstants.SECONDARY_STATUS_DIR;
import static app.widget.toast.styled.ToastUtils.STYLE_CONFIRM;
import static app.widget.toast.styled.ToastUtils.STYLE_ERROR;
import static app.widget.toast.styled.ToastUtils.STYLE_WARNING;
import static app.widget.toast.styled.ToastUtils.makeText;

public class VideoListFragment extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Taken from getActivity in bindViews and used for toasts and to start the action mode, so it
     * is null until the view has been created.
     */
    Activity activity;
    FloatingActionButton saveAllButton, deleteAllButton;
    VideoAdapter2 adapter;
    TextView emptyText;
    /**
     * Non-null only while the selection bar is shown; toggleSelection does nothing while it is
     * null, and onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;
    /**
     * Static, so one list is shared by every instance of this class and by VideoListToastFragment,
     * and outlives the view. loadVideos clears and refills it in place rather than replacing it,
     * and runs in onResume, since the other screen may have filled it meanwhile.
     */
    public static ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * True from the first long press until the action mode is destroyed; while it is set, a tap
     * toggles selection instead of opening the viewer, and onResume skips reloading.
     */
    boolean selectionMode=false;
    /**
     * Replaced by a new list at the start of each selection and when the mode ends, rather than
     * cleared, so the adapter only sees the current list after refreshAdapter re-points it.
     */
    ArrayList<VideoItem> selectedVideos = new ArrayList<>();

    /**
     * Rebuilds the grid from one folder. The list is cleared first, so a missing or unreadable
     * folder (listFiles returns null) ends with an empty list and the empty text shown.
     */
    private void loadVideos(File path) {
        videos.clear();
        File[] allFiles = path.listFiles();
        if (allFiles != null && allFiles.length >= 1) {
            // NAME_COMPARATOR compares names case-sensitively, so capitals sort first: "B.mp4"
            // comes before "a.mp4".
            Arrays.sort(allFiles, NameFileComparator.NAME_COMPARATOR);
        }

        if (allFiles != null) {
            for (File video : allFiles) {
                // The suffix test is case-sensitive: "x.mp4" is listed but "x.MP4" is not. Entries
                // with any other name are skipped.
                if (video.getName().endsWith(".mp4") || video.getName().endsWith(".mkv") || video.getName().endsWith(".avi") || video.getName().endsWith(".gif")) {
                    VideoItem videoItem = new VideoItem(video.getAbsolutePath());
                    videos.add(videoItem);
                }
            }
        }

        if (videos.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.offset);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
            // Add the spacing only once so refreshing does not stack it
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(spacingInPixels));
            }
            // Each non-empty load builds a new adapter over the shared list and the current
            // selection list.
            adapter = new VideoAdapter2(videos, selectedVideos, getActivity());
            recyclerView.setAdapter(adapter);
        }
        // Stops the refresh spinner whether the load came from a swipe or from onResume.
        swipeRefresh.setRefreshing(false);
    }


    /**
     * When neither folder exists, only the empty text changes; the list, grid and adapter keep
     * whatever the last load left.
     */
    private void loadStatusDirectory() {
        if (PRIMARY_STATUS_DIR.exists()) {
            loadVideos(PRIMARY_STATUS_DIR);
        } else if (SECONDARY_STATUS_DIR.exists()) {
            loadVideos(SECONDARY_STATUS_DIR);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("can not find whatsapp directory on device.");
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_videos, container, false);
        bindViews(root);
return root;
    }

    /**
     * Runs from onCreateView; the directory is scanned on the main thread in onResume. The touch
     * listener reads videos by position and does not depend on the adapter.
     */
    public void bindViews(final ViewGroup root) {
        activity = getActivity();
        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);
        emptyText = root.findViewById(R.id.empty_txt);
        recyclerView = root.findViewById(R.id.videoList);
        saveAllButton = root.findViewById(R.id.vd_all_save);
        deleteAllButton = root.findViewById(R.id.vd_all_dlt);
        deleteAllButton.setVisibility(View.GONE);
        setupItemClicks();
        // Saves every video of the first folder that exists; with neither folder present, the
        // press does nothing.
        saveAllButton.setOnClickListener(view -> {
            if (PRIMARY_STATUS_DIR.exists()) {
                saveVideos(PRIMARY_STATUS_DIR);
            } else if (SECONDARY_STATUS_DIR.exists()) {
                saveVideos(SECONDARY_STATUS_DIR);
            }

        });

        // An empty builder yields a policy that detects nothing, so this replaces the process-wide
        // VM policy with one that reports no violations.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // A swipe reloads whichever status folder exists, taking the same path as onResume.
        swipeRefresh.setOnRefreshListener(this::loadStatusDirectory);

    }

    /**
     * Both callbacks read positions against the static list, so they stay valid only while that
     * list matches what the grid shows.
     */
    private void setupItemClicks() {
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    try {
                        // The position indexes the shared list and is also passed to the viewer,
                        // with "simple" as the source tag and request code 1.
                        VideoItem videoItem = videos.get(position);
                        Intent intent = new Intent(getActivity(), VideoViwer.class);
                        String videoPath = videoItem.getPath();
                        intent.putExtra("VideoPath", videoPath);
                        intent.putExtra("from","simple");
                        intent.putExtra("position", position);
                        startActivityForResult(intent,1);
                    } catch (Throwable e) {
                        // Any failure here, such as a position past the end of the list, is
                        // rethrown as NoClassDefFoundError carrying the original message.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    // Only the first long press of a selection starts a fresh list and the action
                    // mode; later long presses just toggle the item, as taps do.
                    if (!selectionMode) {
                        selectedVideos = new ArrayList<>();
                        selectionMode = true;
                        if (actionMode == null) {
                            actionMode = activity.startActionMode(actionModeCallback);
                        }

                    }
                    toggleSelection(position);
                } catch (Exception e) {
                    makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
                }

            }
        }));

    }

    // Saving selected videos
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The menu supplies action_save; returning true lets the mode start.
            inflater.inflate(R.menu.menu_multi_save_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Saves in the order items were selected, not in grid order. The item is reported
                // as handled even when a save fails.
                case R.id.action_save:
                    try {
                        FileConstants fileConstants = new FileConstants(getActivity());
                        // Same as i < size(); a failure inside this block leaves the mode open
                        // and shows the error toast.
                        for (int i = 0; i <= selectedVideos.size() - 1; i++) {
                            VideoItem videoItem = selectedVideos.get(i);
                            fileConstants.saveToGallery(new File(videoItem.getPath()));
                        }
                        makeText(getActivity(), "Videos Successfully Saved to Gallery", LENGTH_SHORT, STYLE_CONFIRM, false).show();
                        // Finishing the mode runs onDestroyActionMode, which resets the selection
                        // state and redraws the grid.
                        actionMode.finish();

                        selectedVideos.clear();
                    } catch (Exception e) {
                        makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
                    }


                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {
                // Runs however the mode ends: after a save, when toggleSelection empties the
                // selection, or when the user dismisses the bar. Clearing actionMode lets the next
                // long press start a new mode.
                actionMode = null;
                selectionMode = false;
                selectedVideos = new ArrayList<>();
                refreshAdapter();
            } catch (Exception e) {
                makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
            }

        }
    };

    public void toggleSelection(int position) {
        try {
            if (actionMode != null) {
                // Membership uses VideoItem's equality. Example: with [A] selected, tapping A
                // empties the list and finishes the mode; tapping B instead gives [A, B] and the
                // title "2 Item Selected".
                if (selectedVideos.contains(videos.get(position))) {
                    selectedVideos.remove(videos.get(position));
                } else {
                    selectedVideos.add(videos.get(position));
                }

                if (selectedVideos.size() > 0) {
                    actionMode.setTitle(selectedVideos.size() + " Item Selected");
                } else {
                    actionMode.finish();
                }

                refreshAdapter();
            }
        } catch (Exception e) {
            // An out-of-range position ends up here and only shows the error toast.
            makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
        }

    }

    /**
     * The count check uses what is currently shown, but the directory is listed again, so files
     * added since the last load are saved too. The first save failure stops the loop with the error
     * toast. With no adapter yet, nothing was listed.
     */
    private void saveVideos(File path) {
        try {
            File[] allFiles = path.listFiles();
            if (adapter == null || adapter.getItemCount() == 0) {
                makeText(activity, "No Status available to Save...", LENGTH_SHORT, STYLE_WARNING, false).show();
            } else {
                // Files are saved in listFiles order, unsorted, each through a new FileConstants
                // built on the application context.
                for (int i = 0; i < allFiles.length; i++) {
                    try {
                        File video = allFiles[i];
                        if (video.getName().endsWith(".mp4") || video.getName().endsWith(".mkv") || video.getName().endsWith(".avi") || video.getName().endsWith(".gif"))
                            new FileConstants(activity.getApplicationContext()).saveToGallery(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                        makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
                        return;
                    }
                }
                makeText(activity, "All Statuses Successfully Saved.", LENGTH_SHORT, STYLE_CONFIRM, false).show();
            }
        } catch (Exception e) {
            // Reached when listFiles returned null, since the loop then reads the length of a null
            // array.
            makeText(activity, "Some ting went wrong.", LENGTH_SHORT, STYLE_ERROR, false).show();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The folder is listed here each time the screen shows, the first time included, since the
     * other status screen may have refilled the shared list meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Not while selecting: new items would not match the selected ones.
        if (!selectionMode) {
            loadStatusDirectory();
        }
    }

    public void refreshAdapter() {
        // Requires an earlier non-empty load, since adapter is null until then;
        // notifyDataSetChanged redraws every item so the selection marks update.
        adapter.selectedList = selectedVideos;
        adapter.itemList = videos;
        adapter.notifyDataSetChanged();
    }
}

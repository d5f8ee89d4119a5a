/*
 * Shows the video files of FileConstants.STATUS_DIR as a two-column grid, opens a tapped one in
 * VideoViwer, and saves either a long-press selection or the whole folder through
 * FileConstants.saveToGallery, reporting with plain Android toasts. Its videos field is the same
 * static list that VideoListFragment fills, so loadVideos, run from onResume and from
 * swipe-to-refresh, clears and refills that shared list. The touch listener, toggleSelection and
 * the action mode callback change selectionMode, selectedVideos and actionMode together.
 * refreshAdapter pushes both lists into the adapter. bindViews must run before loadVideos, which
 * writes to the bound views.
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
import android.widget.Toast;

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

public class VideoListToastFragment extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeNormal;
    /**
     * Set in bindViews from getActivity; startActionMode and most toasts go through it.
     */
    Activity activity;
    FloatingActionButton saveAllButton, deleteAllButton;
    VideoAdapter2 adapter;
    TextView emptyText;
    /**
     * Non-null only while the selection bar is up; toggleSelection ignores taps while it is null.
     */
    ActionMode actionMode;
    /**
     * The same list as VideoListFragment.videos, which VideoViwer steps through from "simple"; it
     * is refilled in place in onResume.
     */
    public static ArrayList<VideoItem> videos = VideoListFragment.videos;
    /**
     * Set by the first long press and cleared in onDestroyActionMode; while it is true, taps
     * toggle items and onResume does not reload.
     */
    boolean selectionMode = false;
    /**
     * Swapped for a new list when a selection starts and when the mode ends, so refreshAdapter
     * must re-point the adapter at it.
     */
    ArrayList<VideoItem> selectedVideos = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root= (ViewGroup) inflater.inflate(R.layout.frag_videos,container,false);
        bindViews(root);

        return root;

    }

    public void bindViews(ViewGroup root) {
        activity = getActivity();
        swipeNormal = root.findViewById(R.id.swipeRefreshLayout);
        emptyText = root.findViewById(R.id.empty_txt);
        recyclerView = root.findViewById(R.id.videoList);
        saveAllButton = root.findViewById(R.id.vd_all_save);
        deleteAllButton = root.findViewById(R.id.vd_all_dlt);

        deleteAllButton.setVisibility(View.GONE);
        setupItemClicks();
        // Empties the shared list when the view is created, which also empties VideoListFragment's
        // data until that screen loads again; onResume refills it here.
        videos.clear();

        // An empty builder detects nothing, so this sets a process-wide VM policy that reports no
        // violations.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // A swipe reruns the same load as onResume.
        swipeNormal.setOnRefreshListener(this::loadVideos);

        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllVideos();

            }
        });



    }

    /**
     * Always reads STATUS_DIR; when listFiles returns null because the folder is missing or
     * unreadable, the list stays empty and the empty text shows.
     */
    private void loadVideos() {

        videos.clear();

        File[] allFiles =
                FileConstants.STATUS_DIR.listFiles();

        if (allFiles != null && allFiles.length >= 1) {
            // Case-sensitive name order puts capitals first: "Z.gif" sorts before "a.mp4".
            Arrays.sort(allFiles, NameFileComparator.NAME_COMPARATOR);
        }

        if (allFiles != null) {
            for (File video : allFiles) {
                // Only lowercase suffixes match, so "clip.MKV" is left out.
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
            // Each non-empty load replaces the adapter, bound to the shared list and the current
            // selection list.
            adapter = new VideoAdapter2(videos,selectedVideos, getActivity());
            recyclerView.setAdapter(adapter);
        }
        // Ends the spinner for both swipe-started and onResume loads.
        swipeNormal.setRefreshing(false);
    }

    private void setupItemClicks() {
        // Positions are read against the shared list, so they match the grid only while no other
        // load has refilled it.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    try {
                        // The viewer receives the file path, the source tag "simple" and the index
                        // into the shared list, with request code 1.
                        VideoItem videoItem = videos.get(position);
                        Intent intent = new Intent(getActivity(), VideoViwer.class);
                        String videoPath = videoItem.getPath();
                        intent.putExtra("VideoPath", videoPath);
                        intent.putExtra("from", "simple");
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1);
                    } catch (Throwable e) {
                        // Any failure in starting the viewer, including a position past the end,
                        // is rethrown as NoClassDefFoundError with the original message.
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    // The first long press of a selection creates a fresh list and starts the
                    // action mode; later long presses only toggle the item.
                    if (!selectionMode) {
                        selectedVideos = new ArrayList<>();
                        selectionMode = true;
                        if (actionMode == null) {
                            actionMode = activity.startActionMode(actionModeCallback);
                        }

                    }
                    toggleSelection(position);
                } catch (Exception e) {
                    Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
                }

            }
        }));

    }

    /**
     * Re-lists STATUS_DIR, so files added after the last load are saved too, while the emptiness
     * check uses the displayed count. The first failure stops the loop with the error toast, as a
     * null listing does.
     */
    private void saveAllVideos( ) {
        try {
            File[] allFiles =
                    FileConstants.STATUS_DIR.listFiles();
            if (adapter == null || adapter.getItemCount() == 0) {
                Toast.makeText(activity, "No Status available to Save...", Toast.LENGTH_SHORT).show();
            } else {

                // Files are saved in listFiles order, unsorted, and each gets a new FileConstants
                // on the application context.
                for (int i = 0; i < allFiles.length; i++) {
                    try {
                        File video = allFiles[i];
                        if (video.getName().endsWith(".mp4") || video.getName().endsWith(".mkv") || video.getName().endsWith(".avi") || video.getName().endsWith(".gif")) {

                            new FileConstants(activity.getApplicationContext()).saveToGallery(video);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(activity, "All Statuses Successfully Saved.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT).show();
        }

    }

    // Saving selected videos
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Inflates the menu holding action_save; returning true lets the mode start.
            inflater.inflate(R.menu.menu_multi_save_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                // Items are saved in the order they were selected. The click counts as handled
                // whether or not saving succeeded.
                case R.id.action_save:
                    try {
                        FileConstants fileConstants = new FileConstants(getActivity());
                        // Equivalent to i < size(). Any exception leaves the mode open and shows
                        // the error toast.
                        for (int i = 0; i <= selectedVideos.size() - 1; i++) {
                            VideoItem videoItem = selectedVideos.get(i);
                            fileConstants.saveToGallery(new File(videoItem.getPath()));
                        }
                        Toast.makeText(getActivity(), "Videos Successfully Saved to Gallery", Toast.LENGTH_SHORT).show();
                        // Finishing the mode leads to onDestroyActionMode, which resets the
                        // selection and redraws the grid.
                        actionMode.finish();

                        selectedVideos.clear();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {
                // Called after a save, when the last selected item is toggled off, or when the
                // user closes the bar. Nulling actionMode lets the next long press open a new
                // mode.
                actionMode = null;
                selectionMode = false;
                selectedVideos = new ArrayList<>();
                refreshAdapter();

            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void toggleSelection(int position) {
        try {
            if (actionMode != null) {
                // Uses VideoItem's equality. Example: with [A, B] selected, tapping B leaves [A]
                // and the title "1 Item Selected"; tapping A then empties the list and finishes
                // the mode.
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
            // An index outside the shared list is caught here and shows only the error toast.
            Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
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
            loadVideos();
        }
    }

    public void refreshAdapter() {
        // Needs an adapter from an earlier non-empty load; notifyDataSetChanged then redraws every
        // item with the current selection.
        adapter.selectedList = selectedVideos;
        adapter.itemList = videos;
        adapter.notifyDataSetChanged();
    }
}

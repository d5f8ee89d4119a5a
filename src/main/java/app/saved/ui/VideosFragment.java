/*
 * Lists the video files in the saved-media folder in a spaced two-column grid. A tap opens a video
 * viewer and a long press enters a multi-select delete mode. initializeUI finds the views,
 * attaches the touch listener, runs refreshVideoList once and binds pull-to-refresh to it.
 * refreshVideoList both reads the folder into the static mediaItems list and rebuilds the grid, or
 * shows an ad when the list is empty and the device is online. Selection uses isSelected,
 * actionMode and selectedItems, changed by the long press, toggleSelection and the action mode
 * callback, with updateAdapter keeping the adapter's lists current. Viewer results and deletions
 * both finish through clearSelectionAndReloadVideos.
 */
package app.saved.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrevio.status.saver.downloader.Activity.VideoViwer;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.GridSpacingDecoration;
import app.saved.adapter.VideoAdapter2;
import app.saved.listener.ClickListener;
import app.saved.listener.ItemTouchListener;
import app.saved.model.VideoItem;
import app.saved.util.ConnectionChecker;
import app.saved.util.FileConstants;
import app.widget.toast.styled.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

public class VideosFragment extends Fragment {

    /**
     * This list is static, so it is shared by every instance and survives the fragment.
     * refreshVideoList clears and refills it, and grid positions index into it.
     */
    public static ArrayList<VideoItem> mediaItems = new ArrayList<>();
    VideoAdapter2 adapter2;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Holds the picks of the current selection session. A new list replaces it on each session
     * start and when the mode ends, which is why updateAdapter reassigns it.
     */
    ArrayList<VideoItem> selectedItems = new ArrayList<>();
    /**
     * While this is true, taps toggle selection instead of opening the viewer. onDestroyActionMode
     * resets it.
     */
    boolean isSelected = false;
    Activity activity;
    FloatingActionButton saveAllButton, deleteAllButton;
    ActionMode actionMode;
    AdView adView;

    public void initializeUI(ViewGroup rootView) {
        activity = getActivity();

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        adView = rootView.findViewById(R.id.adView_empty1);
        recyclerView = rootView.findViewById(R.id.videoList);

        deleteAllButton = rootView.findViewById(R.id.vd_all_dlt);
        saveAllButton = rootView.findViewById(R.id.vd_all_save);

        // Both buttons start hidden, and nothing in this class makes them visible.
        saveAllButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.GONE);

        // Touch handling is set up before the first load, so the grid responds as soon as it is
        // filled.
        setupClickListeners();
        refreshVideoList();

        // Replaces the process-wide VM policy with an empty one, so VM checks set earlier stop
        // applying.
        StrictMode.VmPolicy m = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(m);

        // Pull-to-refresh calls the same method as the first load.
        refreshLayout.setOnRefreshListener(this::refreshVideoList);
    }

    private void setupClickListeners() {
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // During selection a tap only toggles the item and never launches the viewer.
                if (isSelected) {
                    toggleSelection(position);
                } else {
                    try {
                        VideoItem item = mediaItems.get(position);
                        Intent intent = new Intent(getActivity(), VideoViwer.class);
                        intent.putExtra("VideoPath", item.getPath());
                        intent.putExtra("from", "notsimple");
                        // position is the index in mediaItems after the last sort. The 1 below is
                        // the requestCode checked in onActivityResult.
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1);
                    } catch (Throwable e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isSelected) {
                    // Each new selection session starts from an empty list.
                    selectedItems = new ArrayList<>();
                    isSelected = true;
                    // A new action mode starts only when none exists. A null result from
                    // startActionMode makes toggleSelection below do nothing.
                    if (actionMode == null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                        actionMode = activity.startActionMode(actionModeCallback);
                    }
                }
                toggleSelection(position);
            }
        }));
    }

    private void refreshVideoList() {
        refreshLayout.setRefreshing(false);
        // Loading is done inline here, synchronously, so the checks below see the full result of
        // this read.
        mediaItems.clear();
        File folder = new File(FileConstants.directoryPath);

        // listFiles gives null when the path is missing or not a directory. The two null checks
        // then leave mediaItems empty, which takes the empty branch below.
        File[] fileList = folder.listFiles();

        if (fileList != null) {
            if (fileList.length >= 1) {
                // The name-based sort, which is case-sensitive, fixes the order that grid
                // positions refer to.
                Arrays.sort(fileList, NameFileComparator.NAME_COMPARATOR);
            }
        }

        if (fileList != null) {
            for (File file : fileList) {
                // The suffix match is case-sensitive. It keeps .mp4, .mkv, .avi and .gif names, so
                // a folder with a.gif, b.jpg and c.MP4 yields only a.gif.
                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".mkv") ||
                        file.getName().endsWith(".avi") || file.getName().endsWith(".gif")) {
                    VideoItem item = new VideoItem(file.getAbsolutePath());
                    mediaItems.add(item);
                }
            }
        }

        // With no matches the grid is emptied and only the ad visibility changes.
        if (mediaItems.size() == 0) {
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
            if (new ConnectionChecker().isConnected(getActivity())) {
                showAd();
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
            // The spacing comes from the offset dimension, converted to whole pixels.
            int spacing = getResources().getDimensionPixelSize(R.dimen.offset);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // The decoration is added only once. Otherwise every reload would stack another
            // spacing decoration and the gaps would grow.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
            }

            // A new adapter over the shared lists is built on each non-empty reload. setAdapter
            // alone makes the grid redraw.
            adapter2 = new VideoAdapter2(mediaItems, selectedItems, getActivity());
            recyclerView.setAdapter(adapter2);
        }
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            // Returning true starts the mode with the multi-select menu.
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was left unchanged.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:

                    try {
                        // Each selected file that still exists is deleted. A failed delete shows a
                        // toast, but the scan broadcast for directoryPath plus the file name is
                        // still sent. Any exception in the whole sequence is caught and shown as
                        // an error toast.
                        for (int i = 0; i <= selectedItems.size() - 1; i++) {
                            VideoItem item1 = selectedItems.get(i);
                            File file = new File(item1.getPath());
                            if (file.exists()) {
                                if (!file.delete()) {
                                    ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                                }
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(FileConstants.directoryPath + file.getName())));
                                activity.sendBroadcast(intent);
                            }
                        }
                        // Here the mode is finished before the selection is cleared and the folder
                        // reloaded. Finishing leads to onDestroyActionMode resetting the selection
                        // state.
                        actionMode.finish();

                        selectedItems.clear();

                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        clearSelectionAndReloadVideos();

                    } catch (Exception ex) {
                        ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                    }
                    return true;
            }
            // Menu items other than delete are not handled.
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
            try {
                // Clears all selection state so the next long press starts fresh, then refreshes
                // the adapter with the empty selection.
                actionMode = null;
                isSelected = false;
                selectedItems = new ArrayList<>();
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                updateAdapter();
            } catch (Exception ex) {
                ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
            }
        }
    };

    public void toggleSelection(int position) {
        try {
            if (actionMode != null) {
                // An item already in the selection is removed and any other item is added, using
                // the list's equals-based search. With three picks the title reads "3 Item
                // Selected".
                if (selectedItems.contains(mediaItems.get(position))) {
                    selectedItems.remove(mediaItems.get(position));
                } else {
                    selectedItems.add(mediaItems.get(position));
                }

                if (selectedItems.size() > 0) {
                    actionMode.setTitle(selectedItems.size() + " Item Selected");
                } else {
                    // Removing the last pick ends the mode, which resets the selection state.
                    actionMode.finish();
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                }

                updateAdapter();
            }
        } catch (Exception ex) {
            ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
        }
    }

    public void updateAdapter() {
        // Both lists are reassigned, since selectedItems may be a newer list than the one the
        // adapter was built with. adapter2 must already exist.
        adapter2.selectedList = selectedItems;
        adapter2.itemList = mediaItems;
        adapter2.notifyDataSetChanged();
    }

    public void showAd() {
        adView.setVisibility(View.VISIBLE);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_videos, container, false);
        initializeUI(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null result Intent is handled. OK and CANCELED both
        // reload the grid, while other result codes do nothing.
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    clearSelectionAndReloadVideos();
                }

                if (resultCode == Activity.RESULT_CANCELED) {
                    clearSelectionAndReloadVideos();
                }
            }
        }
    }

    public void clearSelectionAndReloadVideos() {
        // This requires adapter2, which exists only after a load found at least one video. The
        // adapter is emptied before the folder is read again.
        adapter2.updateList(new ArrayList<VideoItem>());
        refreshVideoList();
    }

}

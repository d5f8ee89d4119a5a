/*
 * Lists the image files in the saved-media folder in a two-column grid. A tap opens a viewer and a
 * long press starts a multi-select delete mode. initializeUI finds the views, attaches the touch
 * listener, runs the first load and hooks pull-to-refresh to the same reload. Each reload rebuilds
 * the static mediaItems list from the folder. It then either creates a fresh adapter or, when
 * nothing matched, shows an ad if the device is online. The long press, toggleSelection and the
 * action mode callback change isSelected, actionMode and selectedItems together, and updateAdapter
 * pushes the current lists to the adapter. Both viewer results and deletions end in
 * clearSelectionAndReloadImages.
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

import com.pelrevio.status.saver.downloader.Activity.ImageViwer;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.adapter.ImageAdapter2;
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

public class ImagesFragment extends Fragment {

    /**
     * This list is static, so every instance of this fragment shares it and it outlives them.
     * loadImageFiles clears and refills it in place, and grid positions index into it.
     */
    public static ArrayList<VideoItem> mediaItems = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds the items picked in selection mode. A new list replaces it when a long-press session
     * starts and when the action mode ends, which is why updateAdapter reassigns it to the
     * adapter.
     */
    ArrayList<VideoItem> selectedItems = new ArrayList<>();
    ImageAdapter2 adapter;
    RecyclerView recyclerView;
    Activity activity;
    FloatingActionButton saveAllButton, deleteAllButton;
    /**
     * True from the first long press until the action mode is destroyed. While it is true, a tap
     * toggles selection instead of opening the viewer.
     */
    boolean isSelected = false;
    ActionMode actionMode;
    AdView adView;

    public void initializeUI(ViewGroup rootView) {
        activity = getActivity();
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.imageList);
        adView = rootView.findViewById(R.id.adView_empty);
        deleteAllButton = rootView.findViewById(R.id.all_dlt);
        saveAllButton = rootView.findViewById(R.id.all_save);
        // Both buttons are hidden here, and nothing in this class shows them again.
        saveAllButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.GONE);

        // The listeners are attached before the first load, so taps work as soon as the grid
        // fills.
        setupClickListeners();
        refreshImageList();

        // Installs an empty VM policy for the whole process, which drops any VM checks that were
        // set earlier.
        StrictMode.VmPolicy m = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(m);

        // Pull-to-refresh reruns the same reload used at start-up.
        refreshLayout.setOnRefreshListener(() -> refreshImageList());
    }

    private void setupClickListeners() {
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap only adds or removes the item; the viewer does not open.
                if (isSelected) {
                    toggleSelection(position);
                } else {
                    try {
                        VideoItem item = mediaItems.get(position);
                        Intent intent = new Intent(getActivity(), ImageViwer.class);
                        intent.putExtra("ImagePath", item.getPath());
                        intent.putExtra("from", "notsimple");
                        // position indexes mediaItems in the order of the last load. The 1 below
                        // is the requestCode matched in onActivityResult.
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1);
                    } catch (Throwable e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    if (!isSelected) {
                        // A fresh list starts each selection session, so picks from an earlier
                        // session are not carried over.
                        selectedItems = new ArrayList<>();
                        isSelected = true;
                        // The action mode starts only if none is running. If startActionMode
                        // returns null, toggleSelection below does nothing, because it requires a
                        // non-null actionMode.
                        if (actionMode == null) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                            actionMode = activity.startActionMode(actionModeCallback);
                        }
                    }
                    toggleSelection(position);
                } catch (Exception ex) {
                    ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                }
            }
        }));
    }

    private void refreshImageList() {
        // The refresh spinner is stopped first. The load below runs synchronously in this call, so
        // the list is complete when the branch below checks it.
        refreshLayout.setRefreshing(false);
        loadImageFiles();
        // With an empty folder the grid is emptied and only the ad visibility changes.
        if (mediaItems.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (new ConnectionChecker().isConnected(getActivity())) {
                showAd();
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            // For a non-empty folder, every reload creates a new 2-column layout manager and a new
            // adapter over mediaItems and selectedItems, replacing the previous ones. For example,
            // a folder holding a.jpg, b.mp4 and c.png gives two cells: a.jpg, then c.png.
            adView.setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ImageAdapter2(mediaItems, selectedItems, getActivity());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_images, container, false);
        initializeUI(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, sent by the tap handler, is handled, and only when the viewer
        // returned an Intent. OK and CANCELED both reload; any other result code, or a null
        // Intent, leaves the grid as it is.
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    clearSelectionAndReloadImages();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    clearSelectionAndReloadImages();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadImageFiles() {
        mediaItems.clear();//remove all elements of array list before refresh

        File folder = new File(FileConstants.directoryPath);

        // listFiles returns null when the path is not a readable directory. Both null checks below
        // then skip the load and leave mediaItems empty.
        File[] fileList = folder.listFiles();

        if (fileList != null) {
            if (fileList.length >= 1) {
                // Sorting with NAME_COMPARATOR orders the files by name, case-sensitively. This
                // sets the grid order that item positions refer to.
                Arrays.sort(fileList, NameFileComparator.NAME_COMPARATOR);
            }
        }

        if (fileList != null) {
            for (File file : fileList) {

                // The extension test is case-sensitive, so a name like x.JPG is skipped. Only
                // names ending in .jpg, .jpeg or .png are kept, and each item stores the file's
                // absolute path.
                if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png"))) {
                    VideoItem item = new VideoItem(file.getAbsolutePath());
                    mediaItems.add(item);
                }
            }
        }

    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            // Returning true lets the action mode start with the inflated multi-select menu.
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Deletes each selected file that still exists. A failed delete shows an error
                    // toast, but the scan broadcast is still sent for the path built from
                    // directoryPath and the file name, so the media store can update its entry.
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

                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    // Reloads the grid from the folder before the mode ends, so deleted files
                    // disappear from it.
                    clearSelectionAndReloadImages();

                    // Finishing the mode leads to onDestroyActionMode, which resets isSelected,
                    // actionMode and selectedItems.
                    actionMode.finish();

                    selectedItems.clear();
                    return true;
            }
            // Any other menu item is left unhandled.
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
            try {
                // Resets all selection state so the next long press starts a new session, then
                // pushes the emptied selection to the adapter.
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
                // Lookup and removal use the list's equals-based search, so tapping the same item
                // twice removes it again. The title counts picks; for example, two picks give "2
                // Item Selected".
                if (selectedItems.contains(mediaItems.get(position))) {
                    selectedItems.remove(mediaItems.get(position));
                } else {
                    selectedItems.add(mediaItems.get(position));
                }

                if (selectedItems.size() > 0) {
                    actionMode.setTitle(selectedItems.size() + " Item Selected");
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    // Deselecting the last item ends the mode, which in turn clears the selection
                    // state.
                    actionMode.finish();
                }

                updateAdapter();
            }
        } catch (Exception ex) {
            ToastUtils.makeText(activity, "Some ting went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
        }
    }

    public void updateAdapter() {
        // Both lists are reassigned because selectedItems may have been replaced by a new
        // ArrayList since the adapter was built. This requires adapter to be non-null.
        adapter.selectedList = selectedItems;
        adapter.itemList = mediaItems;
        adapter.notifyDataSetChanged();
    }

    public void showAd() {
        // show AdView
        adView.setVisibility(View.VISIBLE);
        // Create Ad Request
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        // Load Ad
        adView.loadAd(adRequest);
    }

    public void clearSelectionAndReloadImages() {
        // This needs an existing adapter, which only a load with at least one image creates. The
        // adapter is emptied first, then the folder is read again.
        adapter.updateList(new ArrayList<VideoItem>());
        refreshImageList();
    }
}

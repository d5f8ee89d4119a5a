/*
 * Lists the image files of the status folder into the static images list and shows them in a
 * two-column grid. The folder is PRIMARY_STATUS_DIR, or SECONDARY_STATUS_DIR when the first does
 * not exist. A tap opens an image in ImageViwer, and a long press enters selection mode through an
 * ActionMode whose save action copies the picked files to the gallery. The save-all button copies
 * every matching file in the chosen folder. onResume and pull-to-refresh both go through
 * loadDefaultDirectory and then loadImages, and outcomes are reported with styled ToastUtils
 * messages.
 */
package app.saved.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrevio.status.saver.downloader.Activity.ImageViwer;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.GridSpacingDecoration;
import app.saved.adapter.ImageAdapter2;
import app.saved.listener.ClickListener;
import app.saved.listener.ItemTouchListener;
import app.saved.model.VideoItem;
import app.saved.util.FileConstants;
import app.widget.toast.styled.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

public class StatusImagesFragment extends Fragment {
    /**
     * Shared by every instance and by SavedImagesFragment, which clears and refills it too. The
     * contents belong to whichever fragment loaded last, so each loads it in onResume, and click
     * positions index into this list.
     */
    public static ArrayList<VideoItem> images = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyText;
    SwipeRefreshLayout swipeRefresh;
    com.github.clans.fab.FloatingActionButton saveAllButton, deleteAllButton;
    Activity activity;
    ImageAdapter2 adapter;
    /**
     * Shared with the adapter by reference. It is replaced on entering selection mode and when the
     * mode is destroyed, so refreshAdapter hands the adapter the current object.
     */
    ArrayList<VideoItem> selectedImages = new ArrayList<>();
    /**
     * While true, taps toggle selection instead of opening the viewer, and onResume does not
     * reload.
     */
    boolean selectionMode = false;
    /**
     * Set only while the contextual bar is showing. toggleSelection is a no-op when it is null.
     */
    ActionMode actionMode;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start with the save action.
            mode.getMenuInflater().inflate(R.menu.menu_multi_save_select, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu was not changed.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_save:
                    try {
                        // Saves each selected file in turn. An exception from any save skips the
                        // rest of the list and finishing the mode, and shows the error instead.
                        for (int i = 0; i <= selectedImages.size() - 1; i++) {
                            VideoItem item1 = selectedImages.get(i);
                            FileConstants.saveToGallery(new File(item1.getPath()));
                        }
                        ToastUtils.makeText(getActivity(), "Images Successfully Saved to Gallery", Toast.LENGTH_SHORT, ToastUtils.STYLE_CONFIRM, false).show();
                        // Finishing triggers onDestroyActionMode, which resets selection mode and
                        // the selected list.
                        actionMode.finish();
                        selectedImages.clear();

                    } catch (Exception ex) {
                        ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                    }
                    // Handled even on failure, since the error toast has already been shown.
                    return true;

                default:
                    // Other menu items are left to the framework.
                    return false;
            }
        }

        // Called however the mode ends: after the save action, when toggleSelection empties the
        // list, or on user dismissal.
        public void onDestroyActionMode(ActionMode mode) {
            try {
                actionMode = null;
                selectionMode = false;
                selectedImages = new ArrayList<VideoItem>();
                // Passes the new empty list to the adapter. Without this call the adapter would
                // keep the old selection list.
                refreshAdapter();

            } catch (Exception ex) {
                ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
            }
        }
    };

    /**
     * Only checks the adapter for emptiness. The files saved come from listing the directory
     * again, not from images. Matching is case-sensitive, so "A.JPG" is skipped. A null listing
     * throws into the outer catch, and the first failed save returns with the error toast.
     */
    private void saveAll(File file) {
        try {

            File[] listFile;
            listFile = file.listFiles();
            // An adapter that was never built, or one with zero items, gets the warning and
            // nothing is copied.
            if (adapter == null || adapter.getItemCount() == 0) {
                ToastUtils.makeText(activity, "No Status available to Save...", Toast.LENGTH_SHORT, ToastUtils.STYLE_WARNING, false).show();
            } else {
                for (int i = 0; i < listFile.length; i++) {
                    try {
                        File outFile = listFile[i];
                        String name = outFile.getName();

                        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                            // A FileConstants is constructed with the application context before
                            // each save. The object is not kept.
                            new FileConstants(activity.getApplicationContext());
                            FileConstants.saveToGallery(outFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                        return;

                    }
                }
                // Shown only after the loop finished without any save throwing.
                ToastUtils.makeText(activity, "All Statuses Successfully Saved. ", Toast.LENGTH_SHORT, ToastUtils.STYLE_CONFIRM, false).show();

            }
        } catch (Exception ex) {
            ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
        }

    }

    /**
     * Clears the shared list and refills it from fileDir. The list is cleared first, so even a
     * failed listing leaves it empty rather than holding SavedImagesFragment's items.
     */
    private void loadImages(File fileDir) {
        try {
            images.clear();
            File[] files = fileDir.listFiles();
            if (files != null && files.length >= 1)
                Arrays.sort(files, NameFileComparator.NAME_COMPARATOR);
            if (files != null) {
                for (File file : files) {
                    // Only these lower-case suffixes pass, so "x.PNG" is left out of the grid.
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                        VideoItem videoItem = new VideoItem(file.getAbsolutePath());
                        images.add(videoItem);
                    }
                }
            }
            if (images.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                // With no images no adapter is built, so the previous adapter, if any, stays
                // attached to the now-empty shared list.
                swipeRefresh.setRefreshing(false);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                int spacing = getResources().getDimensionPixelSize(R.dimen.offset);
                recyclerView.setHasFixedSize(true);
                // Two columns.
                GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(grid);
                // The decoration count check keeps repeated loads from adding extra spacing.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
                }
                // A new adapter is built on every load over the shared list and the current
                // selection.
                adapter = new ImageAdapter2(images, selectedImages, getActivity());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
            emptyText.setVisibility(View.VISIBLE);
            // On any failure the exception's text is shown in the empty-state label, and the
            // spinner is stopped.
            emptyText.setText(ex.toString());
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * Prefers PRIMARY_STATUS_DIR and falls back to SECONDARY_STATUS_DIR. When neither exists, the
     * message shows and nothing is loaded.
     */
    private void loadDefaultDirectory() {
        File file;
        if (FileConstants.PRIMARY_STATUS_DIR.exists()) {
            file = FileConstants.PRIMARY_STATUS_DIR;
        } else if (FileConstants.SECONDARY_STATUS_DIR.exists()) {
            file = FileConstants.SECONDARY_STATUS_DIR;
        } else {
            emptyText.setVisibility(View.VISIBLE);
            // The spinner is stopped on this early return as well, so a pull-to-refresh never
            // stays spinning.
            emptyText.setText("can not find whatsapp directory on device.");
            swipeRefresh.setRefreshing(false);
            return;
        }

        loadImages(file);
    }

    private void setupItemClickListener() {
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    // The position indexes the static list, which this fragment's last load
                    // filled.
                    VideoItem item = images.get(position);
                    Intent intent = new Intent(getActivity(), ImageViwer.class);
                    intent.putExtra("ImagePath", item.getPath());
                    intent.putExtra("from", "simple");
                    intent.putExtra("position", position);
                    // The viewer receives the path, the "simple" tag and the position, with
                    // request code 1.
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    if (!selectionMode) {
                        // A new selection session starts with a new list object.
                        selectedImages = new ArrayList<>();
                        selectionMode = true;
                        // Only one contextual bar is started.
                        if (actionMode == null) {
                            actionMode = activity.startActionMode(actionModeCallback);
                        }
                    }
                    // The pressed item is selected right away. Inside selection mode a long press
                    // toggles like a tap.
                    toggleSelection(position);

                } catch (Exception ex) {
                    ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
                }

            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_images, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Has to run before loading, since loadImages and the listeners use the views looked up here.
     */
    public void initViews(ViewGroup viewGroup) {
        activity = getActivity();
        swipeRefresh = viewGroup.findViewById(R.id.swipeRefreshLayout);
        emptyText = viewGroup.findViewById(R.id.empty_txt);
        recyclerView = viewGroup.findViewById(R.id.imageList);
        saveAllButton = viewGroup.findViewById(R.id.all_save);
        deleteAllButton = viewGroup.findViewById(R.id.all_dlt);
        // Delete-all is not offered on this screen.
        deleteAllButton.setVisibility(View.GONE);
        setupItemClickListener();
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File dir;
            	// The folder is chosen the same way as in loadDefaultDirectory, but when neither
            	// folder exists the click returns silently, with no message.
            	if (FileConstants.PRIMARY_STATUS_DIR.exists()) {
                    dir = FileConstants.PRIMARY_STATUS_DIR;
                } else if (FileConstants.SECONDARY_STATUS_DIR.exists()) {
                    dir = FileConstants.SECONDARY_STATUS_DIR;
                } else { 
                    return;
                }
                saveAll(dir);
            }
        });
        // A VM policy built with no detections replaces whatever VM policy was set before, for the
        // whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // A pull-to-refresh repeats the folder choice, so a folder created since the last load is
        // picked up.
        swipeRefresh.setOnRefreshListener(() -> loadDefaultDirectory());
    }

    /**
     * Toggles the item at the position in images, then retitles the bar or ends the mode. For
     * example, selecting items 1 and 4 shows "2 Item Selected". Deselecting 4 shows "1 Item
     * Selected". Deselecting 1 leaves zero items, so the mode finishes.
     */
    public void toggleSelection(int position) {
        try {
            if (actionMode != null) {
                // Membership is decided by VideoItem equals.
                if (selectedImages.contains(images.get(position)))
                    selectedImages.remove(images.get(position));
                else
                    selectedImages.add(images.get(position));
                // An empty selection ends the mode instead of showing a zero count.
                if (selectedImages.size() > 0)
                    actionMode.setTitle(selectedImages.size() + " Item Selected");
                else
                    actionMode.finish();
                refreshAdapter();
            }
        } catch (Exception ex) {
            ToastUtils.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT, ToastUtils.STYLE_ERROR, false).show();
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
            loadDefaultDirectory();
        }
    }

    /**
     * Points the adapter at the current selection and the shared list, then redraws every cell.
     * With no adapter built this throws, and the callers' catch blocks turn that into the error
     * toast.
     */
    public void refreshAdapter() {
        adapter.selectedList = selectedImages;
        adapter.itemList = images;
        adapter.notifyDataSetChanged();
    }

}

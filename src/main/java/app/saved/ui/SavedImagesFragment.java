/*
 * Shows the image files of FileConstants.STATUS_DIR in a two-column grid. A tap opens one in
 * ImageViwer, a long press starts multi-select, and the save-all button copies every image in the
 * folder to the gallery. The listing is written into the static StatusImagesFragment.images, so
 * the adapter, click positions and selection all index that shared list. onResume and
 * pull-to-refresh rebuild it through loadImages. The ActionMode callback saves the selection, and
 * when the mode is destroyed it leaves selection mode and resets the selected list.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

/**
 * Same selection and save flow as StatusImagesFragment, but reads FileConstants.STATUS_DIR. Its
 * items are stored in StatusImagesFragment.images.
 */
public class SavedImagesFragment extends Fragment {

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView emptyText;
    com.github.clans.fab.FloatingActionButton saveAllButton, deleteAllButton;
    Activity activity;
    ImageAdapter2 adapter;
    /**
     * Handed to the adapter by reference. It is replaced by a new list when selection mode starts
     * and when the action mode is destroyed, which is why refreshAdapter passes the current object
     * to the adapter again.
     */
    ArrayList<VideoItem> selectedImages = new ArrayList<>();
    /**
     * True from the first long press until the action mode is destroyed. While it is true, taps
     * toggle selection and onResume skips reloading.
     */
    boolean selectionMode = false;
    /**
     * Non-null only while the contextual bar is showing. toggleSelection does nothing while it is
     * null.
     */
    ActionMode actionMode;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start with the save menu in place.
            mode.getMenuInflater().inflate(R.menu.menu_multi_save_select, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_save:
                    try {
                        // A failing save skips the remaining items and finishing the mode, and
                        // shows the error instead.
                        for (int i = 0; i <= selectedImages.size() - 1; i++) {
                            VideoItem item1 = selectedImages.get(i);
                            FileConstants.saveToGallery(new File(item1.getPath()));
                        }
                        Toast.makeText(getActivity(), "Images Successfully Saved to Gallery", Toast.LENGTH_SHORT).show();
                        // Finishing the mode runs onDestroyActionMode, which leaves selection mode
                        // and gives the adapter a new empty list.
                        actionMode.finish();
                        selectedImages.clear();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
                    }
                    // The click counts as handled even when a save threw and only the error toast
                    // was shown.
                    return true;
                default:
                    return false;
            }
        }

        // Runs for every end of the mode: after a successful save, when toggleSelection reaches
        // zero items, or when the user dismisses the bar.
        public void onDestroyActionMode(ActionMode mode) {
            try {
                actionMode = null;
                selectionMode = false;
                selectedImages = new ArrayList<VideoItem>();
                // Called after the list is replaced so that the adapter holds the new empty list
                // instead of the old selection.
                refreshAdapter();
            } catch (Exception ex) {
                Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void setupItemClickListener() {

        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap toggles the item instead of opening it.
                if (selectionMode) {
                    toggleSelection(position);
                } else {


                    // Positions index the shared StatusImagesFragment.images, which onResume fills
                    // with this grid's files.
                    VideoItem item = StatusImagesFragment.images.get(position);
                    // The viewer gets the file path, the "simple" source tag and the grid
                    // position, under request code 1.
                    Intent intent = new Intent(getActivity(), ImageViwer.class);
                    intent.putExtra("ImagePath", item.getPath());
                    intent.putExtra("from", "simple");
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    if (!selectionMode) {
                        // Each selection session starts from a fresh list object.
                        selectedImages = new ArrayList<>();
                        selectionMode = true;
                        // Guards against starting a second contextual bar.
                        if (actionMode == null) {
                            actionMode = activity.startActionMode(actionModeCallback);
                        }
                    }
                    // The long-pressed item becomes the first selected item. Once selection mode
                    // is on, a long press toggles like a tap.
                    toggleSelection(position);

                } catch (Exception ex) {
                    Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
                }

            }
        }));
    }

    /**
     * Copies image files from STATUS_DIR to the gallery, with case-sensitive extension matching. A
     * null listing lands in the outer catch. The first failed file returns with the error toast.
     */
    private void saveAll() {
        try {
            File[] listFile;
            listFile = FileConstants.STATUS_DIR.listFiles();
            // Emptiness is judged from the adapter built by the last load, not from the listing
            // just read. An adapter that was never built counts as empty.
            if (adapter == null || adapter.getItemCount() == 0) {
                Toast.makeText(activity, "No Status available to Save...", Toast.LENGTH_SHORT).show();

            } else {
                for (int i = 0; i < listFile.length; i++) {
                    try {
                        File outFile = listFile[i];
                        String name = outFile.getName();

                        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                            // A FileConstants is constructed with the application context before
                            // each save. The instance is not kept.
                            new FileConstants(activity.getApplicationContext());
                            FileConstants.saveToGallery(outFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
                        return;

                    }
                }
                // Reached only when no file threw, whether or not any name matched.
                Toast.makeText(activity, "All Statuses Successfully Saved. ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(activity, "Some thing went wrong.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the shared list and the grid from STATUS_DIR. A null or empty listing leaves the
     * list empty and shows the empty text.
     */
    private void loadImages() {

        StatusImagesFragment.images.clear();
        File[] listFile;
        listFile = FileConstants.STATUS_DIR.listFiles();
        // The sort is by name with case-sensitive comparison, so "b.png", "a.jpg", "A.jpg" become
        // "A.jpg", "a.jpg", "b.png".
        if (listFile != null && listFile.length >= 1)
            Arrays.sort(listFile, NameFileComparator.NAME_COMPARATOR);
        if (listFile != null) {
            for (File file : listFile) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                    VideoItem videoItem = new VideoItem(file.getAbsolutePath());
                    StatusImagesFragment.images.add(videoItem);
                }
            }
        }


        if (StatusImagesFragment.images.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            int spacing = getResources().getDimensionPixelSize(R.dimen.offset);
            recyclerView.setHasFixedSize(true);
            // Two columns.
            GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(grid);
            // The spacing decoration is added only once, so repeated refreshes don't stack the
            // gaps.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
            }
            // Each load builds a new adapter over the same shared list and the current selection
            // list.
            adapter = new ImageAdapter2(StatusImagesFragment.images, selectedImages, getActivity());
            recyclerView.setAdapter(adapter);


        }
        // Stops the refresh spinner in both branches.
        swipeRefresh.setRefreshing(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_images, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Must run before any load, because loadImages and the listeners use the views found here.
     */
    public void initViews(ViewGroup viewGroup) {
        activity = getActivity();
        swipeRefresh = viewGroup.findViewById(R.id.swipeRefreshLayout);
        emptyText = viewGroup.findViewById(R.id.empty_txt);
        recyclerView = viewGroup.findViewById(R.id.imageList);
        saveAllButton = viewGroup.findViewById(R.id.all_save);
        deleteAllButton = viewGroup.findViewById(R.id.all_dlt);
        // This screen only saves, so the delete-all button is hidden.
        deleteAllButton.setVisibility(View.GONE);
        setupItemClickListener();
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAll();
            }
        });
        // A VM policy built with no detections replaces any VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        swipeRefresh.setOnRefreshListener(() -> loadImages());

    }

    /**
     * Adds or removes the item at the position in the shared list, then updates the title or ends
     * the mode. For example, tapping items 0 and 3 gives "2 Item Selected". Tapping 3 again gives
     * "1 Item Selected". Tapping 0 empties the selection and finishes the mode.
     */
    public void toggleSelection(int position) {
        try {
            if (actionMode != null) {
                // contains and remove match items by VideoItem equals.
                if (selectedImages.contains(StatusImagesFragment.images.get(position)))
                    selectedImages.remove(StatusImagesFragment.images.get(position));
                else
                    selectedImages.add(StatusImagesFragment.images.get(position));
                if (selectedImages.size() > 0)
                    actionMode.setTitle(selectedImages.size() + " Item Selected");
                else
                    actionMode.finish();
                refreshAdapter();
            }
        } catch (Exception ex) {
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
            loadImages();
        }
    }

    /**
     * Re-points the adapter at the current selection and the shared list, then redraws. If no
     * adapter was ever built this throws, and the callers' catch blocks show the error toast.
     */
    public void refreshAdapter() {
        adapter.selectedList = selectedImages;
        adapter.itemList = StatusImagesFragment.images;
        adapter.notifyDataSetChanged();
    }

}

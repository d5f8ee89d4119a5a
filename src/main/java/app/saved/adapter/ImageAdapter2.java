/*
 * Binds VideoItem paths to grid cells inflated from item_media, loading each thumbnail through
 * Glide and showing an overlay on items found in selectedList. Both lists are public and held by
 * reference, not copied, so the caller mutates or replaces them and must then call a notify method
 * for the grid to change. Any caller holding one of these adapters, such as VideoAdapter2, gets
 * the same binding and selection display.
 */
package app.saved.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.storysaverinc.storysaverwaspp.R;

import java.util.ArrayList;

import app.saved.model.VideoItem;

/**
 * Grid cells for image and video files: a thumbnail, covered while the item is selected. Callers
 * swap itemList and selectedList in place and then notify.
 */
public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ViewHolder> {

    public ArrayList<VideoItem> itemList;
    /**
     * Checked with contains, and VideoItem has no equals, so this list must hold the very
     * instances that itemList holds, not new items with the same path.
     */
    public ArrayList<VideoItem> selectedList;
    Context context;

    public ImageAdapter2(ArrayList<VideoItem> itemList, ArrayList<VideoItem> selectedList, Context context) {
        this.itemList = itemList;
        this.selectedList = selectedList;
        this.context = context;
    }

    /**
     * Only the item reference changes; selectedList stays as it was, so its old instances no
     * longer match anything in the new list.
     */
    public void updateList(ArrayList<VideoItem> list) {
        itemList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoItem item = itemList.get(position);
        Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        // Set in both branches because a recycled holder keeps the overlay state of the item it
        // showed before.
        holder.selectedOverlay.setVisibility(selectedList.contains(item) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View selectedOverlay;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
        }
    }
}

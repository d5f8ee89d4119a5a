/*
 * Adds nothing to ImageAdapter2: it passes both lists and the context through, so video grids
 * bind, select and refresh exactly as image grids do.
 */
package app.saved.adapter;

import android.content.Context;

import java.util.ArrayList;

import app.saved.model.VideoItem;

/**
 * The video grid: the same cells as ImageAdapter2, since Glide draws a video's first frame.
 */
public class VideoAdapter2 extends ImageAdapter2 {

    public VideoAdapter2(ArrayList<VideoItem> itemList, ArrayList<VideoItem> selectedList, Context context) {
        super(itemList, selectedList, context);
    }
}

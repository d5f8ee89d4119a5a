/*
 * Insets every RecyclerView child by one fixed pixel amount on all four sides, which the list asks
 * for during layout.
 */
package app.saved;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same spacing, in pixels, on every side of each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours' insets add up: spacing 8 leaves 16 px between two items but only 8 px at the
        // list's outer edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}

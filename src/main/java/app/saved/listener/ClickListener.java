/*
 * Callback pair that ItemTouchListener calls with the touched child view and its adapter position.
 */
package app.saved.listener;

import android.view.View;

/**
 * Taps and long presses on a grid item, by adapter position.
 */
public interface ClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}

/*
 * Builds a Toast whose custom view is a padded TextView in white text, its background colour
 * chosen by using the style constant as an index into COLORS.
 */
package app.widget.toast.styled;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts whose background tells the kind of message.
 */
public class ToastUtils {

    public static final int STYLE_CONFIRM = 0;
    public static final int STYLE_INFO = 1;
    public static final int STYLE_WARNING = 2;
    public static final int STYLE_ERROR = 3;

    /**
     * One colour per STYLE constant, in the same order; style is the array index, so only 0 to 3
     * are accepted.
     */
    private static final int[] COLORS = {0xFF388E3C, 0xFF1976D2, 0xFFF57C00, 0xFFD32F2F};

    /**
     * The icon flag is taken for the callers' sake; no icon is drawn.
     */
    public static Toast makeText(Context context, CharSequence message, int duration, int style, boolean icon) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLORS[style]);
        // 12 dp in pixels, truncated by the cast: density 2.0 gives 24 px, density 1.5 gives 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}

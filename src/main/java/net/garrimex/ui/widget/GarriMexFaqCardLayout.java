/*
 * Lays out a FAQ card's body as a vertical stack of single-line TextViews, rebuilt in code on
 * every setItems call. Each row spans the full width, has vertical padding, is ellipsized at the
 * end and takes the text color the caller passes, so the card config's color reaches every row.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.utils.Styles;

/**
 * The body of a FAQ card: one line per question, top to bottom.
 */
public class GarriMexFaqCardLayout extends LinearLayout {

    private static final float ITEM_PADDING_DP = 10f;
    private static final float ITEM_TEXT_SP = 14f;

    public GarriMexFaqCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with one per item; null or empty leaves the card without rows.
     */
    public void setItems(String[] items, int textColor) {
        // Old rows always go first, so a second call replaces the list instead of appending to it.
        removeAllViews();
        if (items == null) {
            return;
        }
        // Converted once per call for all rows; at density 2, 10 dp is 20 px above and below each
        // row.
        int padding = Styles.dpToPx(getContext(), ITEM_PADDING_DP);
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_TEXT_SP);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setPadding(0, padding, 0, padding);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}

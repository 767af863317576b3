/*
 * Builds a search-box look-alike in code from a plain TextView: single line, end ellipsis,
 * vertically centered text, gray hint, side padding and a rounded flat fill from Styles. It needs
 * no drawable resources. It has no input handling of its own, and only its hint is set from
 * outside, by FaqHomeDataBinder.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.garrimex.utils.Styles;

/**
 * A search box look-alike on the FAQ home: one line of hint text on a rounded field, with no
 * input of its own.
 */
public class GarriMexFakeSearch extends TextView {

    private static final int FIELD_COLOR = Color.parseColor("#F2F3F5");
    private static final int HINT_COLOR = Color.parseColor("#8A8F99");
    private static final float FIELD_RADIUS_DP = 18f;
    private static final float PADDING_DP = 14f;

    public GarriMexFakeSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setHintTextColor(HINT_COLOR);
        // Top and bottom padding stay at zero, so the layout sets the height and gravity centers
        // the text; at density 2, 14 dp gives 28 px on each side.
        int padding = Styles.dpToPx(context, PADDING_DP);
        setPadding(padding, 0, padding, 0);
        setBackground(Styles.getDrawable(FIELD_COLOR, Styles.dpToPx(context, FIELD_RADIUS_DP)));
    }
}

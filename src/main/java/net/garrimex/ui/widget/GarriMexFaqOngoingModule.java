/*
 * Draws a padded, rounded light panel that holds one full-width TextView, built and styled in the
 * constructor. setContent writes straight into that TextView and is the only way callers change
 * what the panel shows. The ticket and task-center subclasses add nothing but their type, so both
 * look the same and differ only in the text they are given.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.garrimex.utils.Styles;

/**
 * A FAQ home entry for something still in progress (a ticket, a task): one line telling its
 * state on a rounded light panel.
 */
public class GarriMexFaqOngoingModule extends FrameLayout {

    private static final int PANEL_COLOR = Color.parseColor("#F5F7FA");
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final float PANEL_RADIUS_DP = 12f;
    private static final float PADDING_DP = 14f;
    private static final float TEXT_SP = 14f;

    /**
     * The panel's only child, created once; every setContent call replaces its text, never the
     * view.
     */
    private final TextView contentView;

    public GarriMexFaqOngoingModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same padding on all four sides: 14 dp at density 3 is 42 px.
        int padding = Styles.dpToPx(context, PADDING_DP);
        setPadding(padding, padding, padding, padding);
        // The corner radius is converted to pixels before the call, because Styles.getDrawable
        // takes pixels.
        setBackground(Styles.getDrawable(PANEL_COLOR, Styles.dpToPx(context, PANEL_RADIUS_DP)));
        contentView = new TextView(context);
        contentView.setTextColor(TEXT_COLOR);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }
}

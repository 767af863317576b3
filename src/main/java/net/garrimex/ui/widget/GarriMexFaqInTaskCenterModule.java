/*
 * Adds nothing to GarriMexFaqOngoingModule; the separate type lets the FAQ home bind the
 * task-center entry through its own callback.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ongoing entry for a task of the task center.
 */
public class GarriMexFaqInTaskCenterModule extends GarriMexFaqOngoingModule {

    public GarriMexFaqInTaskCenterModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

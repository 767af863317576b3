/*
 * Adds nothing to GarriMexFaqOngoingModule; the separate type lets the FAQ home bind the ticket
 * entry through its own callback.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ongoing entry for an open support ticket.
 */
public class GarriMexFaqInTicketModule extends GarriMexFaqOngoingModule {

    public GarriMexFaqInTicketModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

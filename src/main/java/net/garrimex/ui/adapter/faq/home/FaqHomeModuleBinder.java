/*
 * Callback interface that keeps view filling out of the module row delegates. Each delegate only
 * finds views by resource name and passes them to the matching onBind method, so the implementer
 * holds the data and decides the content. Card modules receive the outer container, the card and
 * its fill layer, the title parts and the card layout that takes the entries.
 */
package net.garrimex.ui.adapter.faq.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexFaqInTaskCenterModule;
import net.garrimex.ui.widget.GarriMexFaqInTicketModule;

/**
 * Fills the FAQ home's module rows. Each module adapter calls its method from convert with the
 * views it looked up in its row, so a view missing from a layout arrives as null.
 */
public interface FaqHomeModuleBinder {

    void onBindAnnouncement(ViewGroup outerView, ImageView leftIconView, ViewFlipper contentView);

    void onBindNotification(ViewGroup outerView, ImageView leftIconView, ViewFlipper contentView);

    void onBindHotTopics(ViewGroup outerView, View cardLayoutView, View cardFillView, View titleLayoutView,
                         ImageView titleIconView, TextView titleView, GarriMexFaqCardLayout contentView);

    void onBindFaqSection(ViewGroup outerView, View cardLayoutView, View cardFillView, View titleLayoutView,
                          ImageView titleIconView, TextView titleView, GarriMexFaqCardLayout contentView);

    /**
     * The search, ongoing task and ongoing ticket rows pass their whole custom widget instead of
     * separate parts.
     */
    void onBindSearch(GarriMexFakeSearch search);

    void onBindOngoingTask(GarriMexFaqInTaskCenterModule moduleView);

    void onBindOngoingTicket(GarriMexFaqInTicketModule moduleView);

    /**
     * Like the other cards, but without a title layout or title icon.
     */
    void onBindSelfService(ViewGroup outerView, View cardLayoutView, View cardFillView, TextView titleView,
                           GarriMexFaqCardLayout contentView);

    /**
     * The implementer sets the text of both views; either may be null if its layout lacks the id.
     */
    void onBindUserProfile(TextView nameView, TextView idView);
}

/*
 * Copies the fields of one GarriMexData into the views that the FAQ home's module callbacks hand
 * in. Message rows (announcements, notifications) become single-line TextViews in a ViewFlipper.
 * Card rows (hot topics, FAQ section, self service) go through bindCard, which styles the card
 * shell from the card config and the data's theme, colors the title, and fills a
 * GarriMexFaqCardLayout. The data and the parsed config are fixed at construction and shared by
 * every callback, so each bind reads whatever the data holds at that moment. Several callbacks
 * receive views they leave untouched, such as the outer view, the left icon and the title icon.
 */
package net.garrimex.ui.faq;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.bralazo.common.funcInterface.garrimex.GarriMexData;

import net.garrimex.ui.adapter.faq.home.FaqHomeModuleBinder;
import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexFaqInTaskCenterModule;
import net.garrimex.ui.widget.GarriMexFaqInTicketModule;
import net.garrimex.ui.widget.HelpCenterCardShell;

import org.json.JSONObject;

/**
 * Fills the FAQ home's module rows from the GarriMexData the game handed over, and dresses the
 * card modules (hot topics, FAQ section, self service) with the card config.
 */
public class FaqHomeDataBinder implements FaqHomeModuleBinder {

    /**
     * Flipper lines always use this fixed color; unlike card rows, they never follow the card
     * config.
     */
    private static final int FLIPPER_TEXT_COLOR = Color.parseColor("#333333");

    private final GarriMexData data;
    /**
     * Null when the dialog had no config or it failed to parse; it is passed unchanged to every
     * HelpCenterCardShell call.
     */
    private final JSONObject cardConfig;

    public FaqHomeDataBinder(GarriMexData data, @Nullable JSONObject cardConfig) {
        this.data = data;
        this.cardConfig = cardConfig;
    }

    @Override
    public void onBindAnnouncement(ViewGroup outerView, ImageView leftIconView, ViewFlipper contentView) {
        // fillFlipper clears the flipper first, so binding a second time replaces the old lines
        // instead of adding to them.
        fillFlipper(contentView, data.announcements);
    }

    @Override
    public void onBindNotification(ViewGroup outerView, ImageView leftIconView, ViewFlipper contentView) {
        fillFlipper(contentView, data.notifications);
    }

    @Override
    public void onBindHotTopics(ViewGroup outerView, View cardLayoutView, View cardFillView, View titleLayoutView,
                                ImageView titleIconView, TextView titleView, GarriMexFaqCardLayout contentView) {
        // Hot topics and the FAQ section pass the game's title; an empty one keeps the layout's
        // default text, but the title color is still set.
        bindCard(outerView, cardLayoutView, cardFillView, titleView, data.hotTopicsTitle, contentView, data.hotTopics);
    }

    @Override
    public void onBindFaqSection(ViewGroup outerView, View cardLayoutView, View cardFillView, View titleLayoutView,
                                 ImageView titleIconView, TextView titleView, GarriMexFaqCardLayout contentView) {
        bindCard(outerView, cardLayoutView, cardFillView, titleView, data.faqSectionTitle, contentView,
                data.faqSection);
    }

    @Override
    public void onBindSearch(GarriMexFakeSearch search) {
        // Without a hint of the game's own the layout's default hint stays.
        if (!TextUtils.isEmpty(data.searchHint)) {
            // Only the hint changes; the view takes no input, so the hint is all the user sees in
            // the field.
            search.setHint(data.searchHint);
        }
    }

    @Override
    public void onBindOngoingTask(GarriMexFaqInTaskCenterModule moduleView) {
        moduleView.setContent(data.ongoingTask);
    }

    @Override
    public void onBindOngoingTicket(GarriMexFaqInTicketModule moduleView) {
        moduleView.setContent(data.ongoingTicket);
    }

    @Override
    public void onBindSelfService(ViewGroup outerView, View cardLayoutView, View cardFillView, TextView titleView,
                                  GarriMexFaqCardLayout contentView) {
        // Self service passes a null title, so its title text always stays as the layout has it
        // and only its color is set.
        bindCard(outerView, cardLayoutView, cardFillView, titleView, null, contentView, data.selfServices);
    }

    @Override
    public void onBindUserProfile(TextView nameView, TextView idView) {
        // Set on every bind, so the layout's own text is always replaced, even by an empty value.
        nameView.setText(data.userName);
        idView.setText(data.userId);
    }

    /**
     * The theme only fills the card; text takes the card config's colors, else white, so text
     * never takes the theme's color on a theme-filled card. A title of the game's own replaces
     * the layout's default title.
     */
    private void bindCard(ViewGroup outerView, View cardLayoutView, View cardFillView, TextView titleView,
                          @Nullable String title, GarriMexFaqCardLayout contentView, String[] items) {
        // The shell is styled first; after this call the theme plays no further part, because the
        // two color lookups below use only the card config.
        HelpCenterCardShell.apply(outerView, cardLayoutView, cardFillView, cardConfig, data.theme);
        // Both lookups pass null for their last two arguments, so only the card config feeds them.
        // The same int colors every content row.
        int textColor = HelpCenterCardShell.resolveTextColorInt(cardConfig, null, null);
        String titleHex = HelpCenterCardShell.resolveTitleColorHex(cardConfig, null, null);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // An empty title hex falls back to the row text color. Anything else goes through
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
        titleView.setTextColor(titleHex.isEmpty() ? textColor : Color.parseColor(titleHex));
        contentView.setItems(items, textColor);
    }

    /**
     * One line per message; with more than one the flipper turns through them.
     */
    private static void fillFlipper(ViewFlipper flipper, @Nullable String[] messages) {
        // Flipping stops before the children are cleared, so a rotation from an earlier bind does
        // not run on over the new lines, or over an empty flipper when messages is null.
        flipper.stopFlipping();
        flipper.removeAllViews();
        if (messages == null) {
            return;
        }
        for (String message : messages) {
            TextView line = new TextView(flipper.getContext());
            line.setText(message);
            line.setTextColor(FLIPPER_TEXT_COLOR);
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            flipper.addView(line);
        }
        // Exactly one message leaves a still flipper showing that line, and an empty array leaves
        // no children. For example, three announcements give three TextViews and a running
        // rotation.
        if (messages.length > 1) {
            flipper.startFlipping();
        }
    }
}

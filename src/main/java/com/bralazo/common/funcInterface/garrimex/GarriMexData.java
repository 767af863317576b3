/*
 * Plain data holder the game fills for the help center view. modules chooses which rows appear and
 * in what order, cardConfig and theme set the look of the cards, and the remaining text and array
 * fields supply the row contents. It has no logic of its own, and every field starts as null until
 * the game sets it.
 */
package com.bralazo.common.funcInterface.garrimex;

/**
 * What the game shows in the help center. Fields left null show nothing in their rows.
 */
public class GarriMexData {

    /**
     * Module rows, top to bottom, as FaqHomeModuleAdapter type ids: 1 user profile,
     * 2 announcement, 3 ongoing ticket, 4 ongoing task, 5 self service, 6 notification,
     * 7 hot topics, 8 FAQ section, 9 search.
     */
    public int[] modules;
    /**
     * Card style as JSON text: card.background.color/transparency, card.gradient
     * (enabled, colors, direction), card.textColor, borderRadius, shadow (enabled, color,
     * opacity, blur, offsetX, offsetY), titleBar.titleColor.
     */
    public String cardConfig;
    /** Theme color hex, the card fill when the card config names none. */
    public String theme;

    public String userName;
    public String userId;
    public String searchHint;
    public String[] announcements;
    public String[] notifications;
    public String ongoingTicket;
    public String ongoingTask;
    public String hotTopicsTitle;
    public String[] hotTopics;
    public String faqSectionTitle;
    public String[] faqSection;
    public String[] selfServices;
}

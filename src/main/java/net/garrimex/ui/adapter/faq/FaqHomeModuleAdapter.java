/*
 * Drives a FAQ home list whose items are plain Integer type codes, one per row. Each code is
 * matched to a row delegate that inflates its own layout and hands the views it finds to a shared
 * FaqHomeModuleBinder. Callers register the nine delegates through setModuleBinder and supply the
 * ordered codes through setData.
 */
package net.garrimex.ui.adapter.faq;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import net.garrimex.core.ui.adapter.MultiItemTypeAdapter;
import net.garrimex.ui.adapter.faq.home.AnnouncementModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqHomeModuleBinder;
import net.garrimex.ui.adapter.faq.home.FaqListModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqSearchModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqSectionModuleAdapter;
import net.garrimex.ui.adapter.faq.home.NotificationModuleAdapter;
import net.garrimex.ui.adapter.faq.home.OngoingTaskEntryModuleAdapter;
import net.garrimex.ui.adapter.faq.home.OngoingTicketEntryModuleAdapter;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleAdapter;
import net.garrimex.ui.adapter.faq.home.UserProfileModuleAdapter;

public class FaqHomeModuleAdapter extends MultiItemTypeAdapter<Integer> {

    /**
     * Row type codes; the nine values cover 1 to 9 with no repeats, and each delegate's
     * isForViewType accepts exactly one of them.
     */
    public static final int TYPE_ANNOUNCEMENT = 2;
    public static final int TYPE_ONGOING_TICKET = 3;
    public static final int TYPE_ONGOING_TASK = 4;
    public static final int TYPE_SELF_SERVICE = 5;
    public static final int TYPE_NOTIFICATION = 6;
    public static final int TYPE_FAQ_LIST = 7;
    public static final int TYPE_FAQ_SECTION = 8;
    public static final int TYPE_SEARCH = 9;
    public static final int TYPE_USER_PROFILE = 1;

    /**
     * Set after the first setModuleBinder call, so the delegates are registered only once.
     */
    private boolean delegatesRegistered;

    public FaqHomeModuleAdapter(Context context) {
        super(context);
    }

    /**
     * A null list becomes an empty one and the adapter shows no rows; any other list is passed on
     * as given, so [9, 6, 7] gives a search row, then a notification row, then a FAQ list row.
     */
    public void setData(List<Integer> types) {
        setDataList(types == null ? Collections.<Integer>emptyList() : types);
    }

    public void setModuleBinder(FaqHomeModuleBinder moduleBinder) {
        // Every later call returns here, so the delegates keep the first binder even if another is
        // passed; if that first binder was null, every row stays unbound.
        if (delegatesRegistered) {
            return;
        }

        addItemViewDelegate(TYPE_NOTIFICATION, new NotificationModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ANNOUNCEMENT, new AnnouncementModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_FAQ_LIST, new FaqListModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_FAQ_SECTION, new FaqSectionModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_SEARCH, new FaqSearchModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_USER_PROFILE, new UserProfileModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ONGOING_TICKET, new OngoingTicketEntryModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ONGOING_TASK, new OngoingTaskEntryModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_SELF_SERVICE, new SelfServiceModuleAdapter(moduleBinder));

        delegatesRegistered = true;
    }

    /**
     * Reports every position as not enabled, whatever its type code.
     */
    @Override
    protected boolean isEnabled(int position) {
        return false;
    }
}

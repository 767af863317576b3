/*
 * Binds the announcement row: for TYPE_ANNOUNCEMENT it inflates the announcement layout, looks up
 * the outer container, the left icon and the ViewFlipper, and passes all three to the binder's
 * onBindAnnouncement.
 */
package net.garrimex.ui.adapter.faq.home;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.utils.ResResolver;

public class AnnouncementModuleAdapter implements ItemViewDelegate<Integer> {

    /**
     * May be null, in which case convert leaves the row as inflated.
     */
    private final FaqHomeModuleBinder moduleBinder;

    public AnnouncementModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_announcement");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // The null check comes first because comparing a null Integer with an int unboxes it and
        // throws; an item of 2 matches.
        return item != null && item == FaqHomeModuleAdapter.TYPE_ANNOUNCEMENT;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        if (moduleBinder == null) {
            return;
        }
        ViewGroup outerView = holder.getView(ResResolver.getViewId("garrimex_announcement_outer"));
        ImageView leftIconView = holder.getView(ResResolver.getViewId("garrimex_iv_announcement"));
        ViewFlipper contentView = holder.getView(ResResolver.getViewId("garrimex_vf_announcement"));
        // All three views go to the binder in one call, since this class holds no row data of its
        // own.
        moduleBinder.onBindAnnouncement(outerView, leftIconView, contentView);
    }

    /**
     * The row depends only on its type code, so list updates need no work here.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

/*
 * Binds the TYPE_FAQ_LIST row. It inflates the hot topics layout and gathers seven views: the
 * outer container, card, card fill, title row, title icon, title text and card content. All seven
 * go to the binder's onBindHotTopics in one call.
 */
package net.garrimex.ui.adapter.faq.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.utils.ResResolver;

public class FaqListModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public FaqListModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_hot_topics");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Only code 7 matches; null items are rejected before unboxing.
        return item != null && item == FaqHomeModuleAdapter.TYPE_FAQ_LIST;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Without a binder, no views are looked up and the row keeps its inflated state.
        if (moduleBinder == null) {
            return;
        }

        // FaqSectionModuleAdapter uses these same view ids, so the hot topics and section layouts
        // share one id scheme.
        ViewGroup outerView = holder.getView(ResResolver.getViewId("garrimex_faq_module_outer"));
        View cardLayoutView = holder.getView(ResResolver.getViewId("garrimex_faq_module_card"));
        View cardFillView = holder.getView(ResResolver.getViewId("garrimex_faq_module_card_fill"));
        View titleLayoutView = holder.getView(ResResolver.getViewId("garrimex_faq_module_title_row"));
        ImageView titleIconView = holder.getView(ResResolver.getViewId("garrimex_iv_faq_module_title_icon"));
        TextView titleView = holder.getView(ResResolver.getViewId("garrimex_tv_faq_module_title"));
        GarriMexFaqCardLayout contentView = holder.getView(ResResolver.getViewId("garrimex_faq_module_content"));
        // The views are passed in the order onBindHotTopics declares, with the outer container
        // first and the content last.
        moduleBinder.onBindHotTopics(outerView, cardLayoutView, cardFillView, titleLayoutView, titleIconView,
                titleView, contentView);
    }

    /**
     * Nothing is taken from the data list, so updates need no handling.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

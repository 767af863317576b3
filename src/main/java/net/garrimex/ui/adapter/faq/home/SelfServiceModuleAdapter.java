/*
 * Delegate for the integer item TYPE_SELF_SERVICE in the FAQ home's list of module types. It
 * inflates the self-service layout and hands five looked-up views to the binder's
 * onBindSelfService. Apart from the binder it keeps no state, and the rows built from it are not
 * recycled.
 */
package net.garrimex.ui.adapter.faq.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.utils.ResResolver;

/**
 * Renders the TYPE_SELF_SERVICE row: a card listing the self-service entries.
 */
public class SelfServiceModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public SelfServiceModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        // Resolved by name on each call, so the resource resolver must be initialised before the
        // adapter renders.
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_self_service");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Null guard before unboxing, then a value comparison.
        return item != null && item == FaqHomeModuleAdapter.TYPE_SELF_SERVICE;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // With no binder the card's views are left untouched.
        if (moduleBinder == null) {
            return;
        }

        // Each result is cast to the declared type here, so a layout whose id holds another view
        // class fails with ClassCastException on this line.
        ViewGroup outerView = holder.getView(ResResolver.getViewId("garrimex_self_service_outer"));
        View cardLayoutView = holder.getView(ResResolver.getViewId("garrimex_self_service_card"));
        View cardFillView = holder.getView(ResResolver.getViewId("garrimex_self_service_card_fill"));
        TextView titleView = holder.getView(ResResolver.getViewId("garrimex_tv_self_service_title"));
        GarriMexFaqCardLayout contentView = holder.getView(ResResolver.getViewId("garrimex_self_service_content"));
        // A view whose id is absent from the layout is passed as null.
        moduleBinder.onBindSelfService(outerView, cardLayoutView, cardFillView, titleView, contentView);
    }

    /**
     * The row depends only on its type value, never on the list contents.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

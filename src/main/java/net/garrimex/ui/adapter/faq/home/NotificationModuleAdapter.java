/*
 * Binds the notification row: for TYPE_NOTIFICATION it inflates the notification layout, looks up
 * the outer container, the left icon and the ViewFlipper, and passes them to the binder's
 * onBindNotification.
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

public class NotificationModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public NotificationModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_notification");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Code 6 matches; a null item fails before any unboxing.
        return item != null && item == FaqHomeModuleAdapter.TYPE_NOTIFICATION;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // A null binder leaves the row exactly as inflated.
        if (moduleBinder == null) {
            return;
        }
        ViewGroup outerView = holder.getView(ResResolver.getViewId("garrimex_notification_outer"));
        ImageView leftIconView = holder.getView(ResResolver.getViewId("garrimex_iv_notification"));
        ViewFlipper contentView = holder.getView(ResResolver.getViewId("garrimex_vf_notification"));
        // The three views go to the binder together, since this delegate holds nothing else.
        moduleBinder.onBindNotification(outerView, leftIconView, contentView);
    }

    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

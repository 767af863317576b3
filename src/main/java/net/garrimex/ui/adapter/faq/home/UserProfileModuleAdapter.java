/*
 * Delegate for the integer item TYPE_USER_PROFILE: it inflates the profile layout and passes the
 * row's name and id views to the binder's onBindUserProfile, which sets their text.
 */
package net.garrimex.ui.adapter.faq.home;

import android.widget.TextView;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.utils.ResResolver;

/**
 * Renders the TYPE_USER_PROFILE row: the player's name and id, which support asks for.
 */
public class UserProfileModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public UserProfileModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        // Resolved by name on each call, after the resource resolver has been initialised.
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_user_profile");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Null guard before unboxing, then a value comparison.
        return item != null && item == FaqHomeModuleAdapter.TYPE_USER_PROFILE;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // With no binder the row's views stay as inflated.
        if (moduleBinder == null) {
            return;
        }

        // Each lookup goes through the holder's cache, and a missing id arrives at the binder as
        // null.
        TextView nameView = holder.getView(ResResolver.getViewId("garrimex_tv_user_name"));
        TextView idView = holder.getView(ResResolver.getViewId("garrimex_tv_user_id"));
        moduleBinder.onBindUserProfile(nameView, idView);
    }

    /**
     * The profile row does not depend on the list contents.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

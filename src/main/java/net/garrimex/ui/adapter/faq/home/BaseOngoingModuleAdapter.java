/*
 * Shared base for row delegates that use the common ongoing layout. A subclass names its type code
 * through getBindModuleType and binds the GarriMexFaqOngoingModule view in onBindModule, while
 * this class supplies the layout, the type match and the null-binder guard.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.widget.GarriMexFaqOngoingModule;
import net.garrimex.utils.ResResolver;

public abstract class BaseOngoingModuleAdapter implements ItemViewDelegate<Integer> {

    protected final FaqHomeModuleBinder moduleBinder;

    protected BaseOngoingModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_ongoing");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Matches when the item equals the subclass's code; a null item never matches and is never
        // unboxed.
        return item != null && item == getBindModuleType();
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Returning here keeps onBindModule from running without a binder.
        if (moduleBinder == null) {
            return;
        }

        onBindModule(holder.getView(ResResolver.getViewId("garrimex_ongoing_module")));
    }

    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }

    /**
     * Must return one of the FaqHomeModuleAdapter type codes, or no row will match this delegate.
     */
    protected abstract int getBindModuleType();

    /**
     * Called only when a binder is set, with the view found under garrimex_ongoing_module.
     */
    protected abstract void onBindModule(GarriMexFaqOngoingModule moduleView);
}

/*
 * Binds the TYPE_SEARCH row: it inflates the search layout, finds the GarriMexFakeSearch view and
 * hands it to the binder's onBindSearch.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.utils.ResResolver;

public class FaqSearchModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public FaqSearchModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_search");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Code 9 matches; null is checked before unboxing.
        return item != null && item == FaqHomeModuleAdapter.TYPE_SEARCH;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // A null binder leaves the search view as inflated.
        if (moduleBinder == null) {
            return;
        }
        GarriMexFakeSearch search = holder.getView(ResResolver.getViewId("garrimex_fake_search_module"));
        moduleBinder.onBindSearch(search);
    }

    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

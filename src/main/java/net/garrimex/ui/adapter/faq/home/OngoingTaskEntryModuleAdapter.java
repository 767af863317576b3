/*
 * Binds the TYPE_ONGOING_TASK row. It inflates the task center layout, finds the
 * GarriMexFaqInTaskCenterModule view and passes it to onBindOngoingTask. It implements
 * ItemViewDelegate directly instead of extending BaseOngoingModuleAdapter, so its layout and view
 * id differ from the shared ongoing ones.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqInTaskCenterModule;
import net.garrimex.utils.ResResolver;

public class OngoingTaskEntryModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public OngoingTaskEntryModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_in_task_center");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Code 4 matches; null is checked before unboxing.
        return item != null && item == FaqHomeModuleAdapter.TYPE_ONGOING_TASK;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Without a binder, the view lookup and binding are skipped.
        if (moduleBinder == null) {
            return;
        }

        GarriMexFaqInTaskCenterModule moduleView = holder.getView(ResResolver.getViewId("garrimex_in_task_center_module"));
        moduleBinder.onBindOngoingTask(moduleView);
    }

    /**
     * The row has no per-item data, so updates need no work.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

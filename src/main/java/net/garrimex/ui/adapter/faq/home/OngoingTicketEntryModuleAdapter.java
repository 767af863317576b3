/*
 * Binds the TYPE_ONGOING_TICKET row. It inflates the ticket layout, finds the
 * GarriMexFaqInTicketModule view and passes it to onBindOngoingTicket. It implements
 * ItemViewDelegate directly, not through BaseOngoingModuleAdapter, so it uses its own layout and
 * view id.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqInTicketModule;
import net.garrimex.utils.ResResolver;

public class OngoingTicketEntryModuleAdapter implements ItemViewDelegate<Integer> {

    private final FaqHomeModuleBinder moduleBinder;

    public OngoingTicketEntryModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_in_ticket");
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Code 3 matches; null is checked before unboxing.
        return item != null && item == FaqHomeModuleAdapter.TYPE_ONGOING_TICKET;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Without a binder, the view lookup and binding are skipped.
        if (moduleBinder == null) {
            return;
        }

        GarriMexFaqInTicketModule moduleView = holder.getView(ResResolver.getViewId("garrimex_in_ticket_module"));
        moduleBinder.onBindOngoingTicket(moduleView);

    }

    /**
     * The row has no per-item data, so updates need no work.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> dataSource) {
        // no-op
    }
}

/*
 * Contract for one row type in the multi-type adapter.
 */
package net.garrimex.core.ui.adapter;

import java.util.List;

/**
 * Renders one kind of item of a {@link MultiItemTypeAdapter}: the adapter asks each delegate
 * whether an item is its own, inflates the delegate's layout and lets it fill the row.
 */
public interface ItemViewDelegate<T> {

    /**
     * A layout resource id, inflated once per row of this type.
     */
    int getItemViewLayoutId();

    /**
     * The adapter uses the first delegate answering true, so answers should not overlap.
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);

    /**
     * Called with the new list each time the adapter's data list is replaced.
     */
    void onDataSourceUpdated(List<T> dataSource);
}

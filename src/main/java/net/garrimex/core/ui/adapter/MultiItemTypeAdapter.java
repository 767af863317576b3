/*
 * Holds the data list, the delegates keyed by view type and an optional container. Each time the
 * data or the container changes, render clears the container and rebuilds every row. Delegates
 * must be added before setDataList or attachTo, because rows are built only in those two calls.
 */
package net.garrimex.core.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a list out as rows of a container, each row drawn by the delegate registered for its view
 * type. An item goes to the first delegate (in view type order) whose isForViewType accepts it.
 * Every row is built at once and none is recycled, which suits the short lists it serves; the
 * container is usually a vertical LinearLayout inside a ScrollView.
 */
public class MultiItemTypeAdapter<T> {

    protected final Context mContext;
    /**
     * Starts empty so rendering before setDataList draws nothing. A null list passed to
     * setDataList would throw in render once a container is attached.
     */
    protected List<T> mDatas = new ArrayList<>();
    /**
     * SparseArray keeps its keys sorted, so delegates are tried in ascending view type number,
     * e.g. 1 before 5, whatever order they were added in.
     */
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    private ViewGroup container;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept, not copied. Every delegate is told about it, then the rows of an attached
     * container are rebuilt.
     */
    public void setDataList(List<T> dataList) {
        mDatas = dataList;
        for (int i = 0; i < delegates.size(); i++) {
            // Delegates are told before render, so convert can already use the new list.
            delegates.valueAt(i).onDataSourceUpdated(mDatas);
        }
        render();
    }

    /**
     * A delegate added under a view type already in use replaces the earlier one.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    /**
     * Shows the rows in {@code container}, replacing whatever it held, and again after each
     * data change.
     */
    public void attachTo(ViewGroup container) {
        this.container = container;
        render();
    }

    private void render() {
        // Without a container only the data is stored; attachTo renders it later.
        if (container == null) {
            return;
        }
        // All old rows go first, so a list of 3 followed by a list of 2 leaves exactly 2 rows.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int position = 0; position < mDatas.size(); position++) {
            T item = mDatas.get(position);
            ItemViewDelegate<T> delegate = delegateFor(item, position);
            // The container only supplies layout params here; the row is added after convert has
            // filled it.
            View itemView = inflater.inflate(delegate.getItemViewLayoutId(), container, false);
            // A disabled row takes no touches or presses of its own; its children keep their
            // state.
            itemView.setEnabled(isEnabled(position));
            delegate.convert(new ViewHolder(itemView), item, position);
            container.addView(itemView);
        }
    }

    private ItemViewDelegate<T> delegateFor(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.valueAt(i);
            }
        }
        // Rows before this position have already been added, so the container is left partly
        // rendered.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    /**
     * Whether the row at this position is enabled; every row is unless a subclass says otherwise.
     */
    protected boolean isEnabled(int position) {
        // Subclasses override this to disable chosen rows; it is asked once per row on each
        // render.
        return true;
    }
}

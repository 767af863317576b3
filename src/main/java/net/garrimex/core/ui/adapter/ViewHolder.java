/*
 * Per-row cache of looked-up views: getView checks the SparseArray first and calls findViewById
 * only on a miss.
 */
package net.garrimex.core.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one inflated row and caches the views looked up in it by id.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * Returns null when the row holds no view with this id. The cast is unchecked, so asking for
     * the wrong type fails where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, which counts as a miss, so it is searched again on the
            // next call.
            views.put(viewId, view);
        }
        return (V) view;
    }
}

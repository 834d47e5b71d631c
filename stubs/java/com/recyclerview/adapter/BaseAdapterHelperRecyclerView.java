/*
 * Stand-in (stubs/): a RecyclerView port of base-adapter-helper's BaseAdapterHelper
 * (com.recyclerview.adapter, not published). A ViewHolder that caches the item views by id and
 * offers the setters the app's convert() methods call (getPosition() is RecyclerView's own).
 */
package com.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseAdapterHelperRecyclerView extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    public BaseAdapterHelperRecyclerView(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelperRecyclerView setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}

/*
 * Stand-in (stubs/): a RecyclerView port of base-adapter-helper's QuickAdapter
 * (com.recyclerview.adapter, not published): a BaseQuickAdapterRecyclerView whose holder is the
 * plain BaseAdapterHelperRecyclerView.
 */
package com.recyclerview.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class QuickAdapterRecyclerView<T> extends BaseQuickAdapterRecyclerView<T, BaseAdapterHelperRecyclerView> {

    public QuickAdapterRecyclerView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapterRecyclerView(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelperRecyclerView createHelper(View itemView) {
        return new BaseAdapterHelperRecyclerView(itemView);
    }
}

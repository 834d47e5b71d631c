/*
 * Stand-in (stubs/): a RecyclerView port of base-adapter-helper's BaseQuickAdapter
 * (com.recyclerview.adapter, not published). Holds a copy of the items, inflates one item layout,
 * binds through convert() and reports item clicks, long clicks and touches to the listeners.
 */
package com.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapterRecyclerView<T, H extends BaseAdapterHelperRecyclerView> extends RecyclerView.Adapter<H> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemTouchEvent {
        boolean onItemTouch(View view, int position, MotionEvent event);
    }

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchEvent mOnItemTouchEvent;

    public BaseQuickAdapterRecyclerView(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapterRecyclerView(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    protected abstract H createHelper(View itemView);

    protected abstract void convert(H helper, T item);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return createHelper(itemView);
    }

    @Override
    public void onBindViewHolder(final H helper, int position) {
        final View itemView = helper.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(v, helper.getAdapterPosition());
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnItemTouchEvent != null && mOnItemTouchEvent.onItemTouch(v, helper.getAdapterPosition(), event);
            }
        });
        convert(helper, getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemTouchEvent(OnItemTouchEvent listener) {
        mOnItemTouchEvent = listener;
    }

    public void addAll(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        addAll(items);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}

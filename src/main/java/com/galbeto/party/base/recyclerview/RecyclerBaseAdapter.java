/*
 * Generic RecyclerView adapter that inflates the same item layout for every row, wraps it in a
 * BaseViewHolder and leaves filling each row to the subclass's convert. A click handler for the
 * whole row is attached once per holder and forwards to an optional OnItemClickListener.
 */
package com.galbeto.party.base.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>{

    private List<T> dataList;
    private int itemLayoutId;

    public RecyclerBaseAdapter(@NonNull List<T> dataList,int itemLayoutId) {
        this.dataList = dataList;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(getLayoutView(parent,itemLayoutId));
        // The handler is attached at creation rather than on each bind, so a recycled holder keeps
        // a single handler. It reads the listener field at click time, so a listener set later
        // still takes effect.
        setListener(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The item is read with the bind position, but convert receives getAdapterPosition(),
        // which can differ while updates are pending or be NO_POSITION (-1).
        convert(holder, dataList.get(position),holder.getAdapterPosition());

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so callers that change it must also call a notify method
        // for the rows to match.
        return dataList.size();
    }

    public View getLayoutView(ViewGroup parent,int Layoutid){
        return LayoutInflater.from(parent.getContext()).inflate(Layoutid, parent, false);
    }

    private void setListener(final BaseViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view, BaseViewHolder holder, int position);
    }


    public abstract void convert(BaseViewHolder helper, T item, int position);
}

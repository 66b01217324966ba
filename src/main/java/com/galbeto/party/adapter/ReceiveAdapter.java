/*
 * Shows received gifts as rows, each with the gift icon and its count. The constructor and update
 * copy the given elements into the adapter's own list. ReceiveHolder does the binding through
 * views that ButterKnife attaches in onCreateViewHolder.
 */
package com.galbeto.party.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.GiftModel;

import java.util.ArrayList;
import java.util.List;


public class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.ReceiveHolder> {
    private List<GiftModel> mList;

    /**
     * Copies the elements, so later changes to the caller's list are not seen. A null or empty
     * list gives an empty adapter.
     */
    public ReceiveAdapter(List<GiftModel> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    /**
     * Unlike the constructor, list must not be null here, because its elements are added without a
     * check.
     */
    public void update(List<GiftModel> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public ReceiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.receive_item, parent, false);
        ReceiveHolder holder = new ReceiveHolder(itemView);
        ButterKnife.bind(holder, itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReceiveHolder holder, int position) {
        holder.bindView(mList, position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ReceiveHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mIVIccn)
        ImageView mIVIccn;
        @BindView(R.id.mReceiveText)
        TextView mReceiveText;

        public ReceiveHolder(View itemView) {
            super(itemView);
        }

        public void bindView(List<GiftModel> list, int position) {
            GiftModel model = list.get(position);
            // A null entry leaves the row showing whatever it was last bound to.
            if (model != null) {
                // An empty or null icon loads the fallback drawable directly. Otherwise the URL is
                // loaded with the same drawable as placeholder and as error image.
                if (TextUtils.isEmpty(model.getIcon())) {
                    Glide.with(PartyApp.getContext()).load(Integer.valueOf(R.mipmap.gift_error)).dontAnimate().into(mIVIccn);
                } else {
                    Glide.with(PartyApp.getContext()).load(model.getIcon()).dontAnimate().error(R.mipmap.gift_error).placeholder(R.mipmap.gift_error).into(mIVIccn);
                }
                // Concatenating with an empty string turns the number into its text.
                mReceiveText.setText(model.getNumber() + "");
            }
        }
    }
}

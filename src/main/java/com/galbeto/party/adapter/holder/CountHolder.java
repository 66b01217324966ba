/*
 * Shows one count option as "x N" in a selectable row and reports taps to an OnClickItem with the
 * count and its position. bindView must run before any click, since it installs the row's click
 * listener and stores the value and position that onClick passes on.
 */
package com.galbeto.party.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.utils.Utils;

import java.util.List;

public class CountHolder extends BaseViewHolder implements View.OnClickListener {

    @BindView(R.id.mTVCount)
    TextView mTVCount;
    @BindView(R.id.mViewLine)
    View mViewLine;
    private OnClickItem msgOnClickItem = null;
    private Object msg;
    @BindView(R.id.mRLRoot)
    RelativeLayout mRLRoot;
    private int mPosition;

    public CountHolder(final View itemView, final OnClickItem clickItem) {
        super(itemView);
        msgOnClickItem = clickItem;
    }

    /**
     * sel is the selected position: only that row gets the count_red background and every other
     * row gets select_count, so re-binding after a selection change repaints all rows.
     */
    public void bindView(List<Integer> datas, int position, int sel) {
        Integer data = datas.get(position);
        // A null entry leaves the row as it was last bound, including its click payload.
        if (data != null) {

            // At position 4 the divider line is hidden.
            if (position == 4) {
                mViewLine.setVisibility(View.GONE);
            }
            if (position == sel) {
                mRLRoot.setBackground(PartyApp.getContext().getResources().getDrawable(R.drawable.count_red));
            } else {
                mRLRoot.setBackground(PartyApp.getContext().getResources().getDrawable(R.drawable.select_count));
            }
            itemView.setOnClickListener(this);
            msg = data;
            mPosition = position;
            // For a count of 10 the text is "x 10", which is passed with its length 4 to
            // Utils.getMoreStyle for styling.
            String gift = "x " + data;
            int color = PartyApp.getContext().getResources().getColor(R.color.chat_gift_count);
            mTVCount.setText(Utils.getMoreStyle(null, gift, 1.333, 1, gift.length(), color, 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (msgOnClickItem != null) {
            msgOnClickItem.onClickItem(v, msg, mPosition);
        }
    }
}

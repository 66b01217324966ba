/*
 * Feeds a ViewPager with one new item view per match user. It holds the caller's list by reference
 * and reports taps by page index to an optional listener.
 */
package com.galbeto.party.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.widget.MainMatchHistoryItemView;

import java.util.List;

public class MainMatchHistoryAdapter extends PagerAdapter {
	private OnItemClickListener onItemClickListener;
	private final List<MatchUserModel> dataList;

	public MainMatchHistoryAdapter(List<MatchUserModel> arrays) {
		dataList = arrays;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The view is added to the container and returned as the page key. isViewFromObject
		// matches it by identity and destroyItem removes it.
		MainMatchHistoryItemView itemView = new MainMatchHistoryItemView(container.getContext());
		container.addView(itemView);
		// Any exception from setData or from attaching the listener is swallowed, which leaves the
		// page added without data.
		try {
			if (dataList != null) {
				itemView.setData(dataList.get(position));
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the page is created, and the listener is read
					// at tap time.
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}
			});
		} catch (Exception e) {
		}
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}
}

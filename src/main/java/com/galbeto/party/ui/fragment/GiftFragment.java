/*
 * Shows a list of gifts in a four-column vertical grid, with the list passed in through the
 * fragment arguments. newInstance stores the list in a Bundle. onCreateView inflates the layout,
 * binds the RecyclerView and then reads the list back in init.
 */
package com.galbeto.party.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.adapter.GiftAdapter;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends Fragment {
    private static final String BUNDLE_KEY = "Gift_Fragment_key";
    GiftAdapter mAdapter;
    @BindView(R.id.mFrgGift)
    RecyclerView mFrgGift;

    public static GiftFragment newInstance( List<GiftModel> gifts) {
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type throws a
        // ClassCastException here.
        bundle.putParcelableArrayList(BUNDLE_KEY, (ArrayList<? extends Parcelable>) gifts);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        // Binding must come before init, because init uses mFrgGift.
        ButterKnife.bind(this, view);
        init();
        return view;
    }


    private void init() {
        mFrgGift.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        Bundle bundle = getArguments();
        LogUtils.i("=======giftFragment==");
        if (bundle != null) {
            List<GiftModel> giftModels = bundle.getParcelableArrayList(BUNDLE_KEY);
            // A null or empty list leaves the RecyclerView without an adapter, so the grid shows
            // nothing.
            if (giftModels != null && giftModels.size() > 0) {
                mAdapter = new GiftAdapter(giftModels);
                mFrgGift.setAdapter(mAdapter);

            }
        }
    }
}

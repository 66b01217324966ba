/*
 * Dialog whose list is filled once the filter fetched from the server arrives on the main thread,
 * one row per gender option; a failed or empty answer leaves the list empty. A tapped row's
 * position is saved with PreTopView.saveChoice, keeping the second element of the current choice,
 * and the dialog closes.
 */
package com.galbeto.party.widget.dialogview;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galbeto.party.R;
import com.galbeto.party.constant.RoomAPIService;
import com.galbeto.party.model.FilterV2Model;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.galbeto.party.widget.PreTopView;

/**
 * Offers the gender filter options with their prices; the pick becomes the match filter's
 * gender.
 */
public class FeatureGenderDialog extends AlertDialog {
    private FilterV2Model mFilter;

    public FeatureGenderDialog(Context context) {
        super(context);
        setTitle(R.string.choose_gender);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions match the gender list in mFilter, since rows are added in its order and
            // only after mFilter is set.
            PreTopView.saveChoice(mFilter, position, PreTopView.getChoice()[1]);
            dismiss();
        });
        setView(list);
        RetrofitManager.getDefault().create(RoomAPIService.class)
                .getFilter(UserInfoManager.getInstance().getCurrentUserAuth())
                .compose(RxUtil.<WrapData<FilterV2Model>>ioThreadAndMainThread())
                .subscribe(data -> {
                    if (data != null && data.isSuccessed() && data.getData() != null && data.getData().getGender() != null) {
                        mFilter = data.getData();
                        for (FilterV2Model.ModelPay pay : data.getData().getGender()) {
                            // A price shows only when above 0: gold 10 on title Female gives
                            // "Female  10", gold 0 just "Female".
                            adapter.add(pay.getGold() > 0 ? pay.getTitle() + "  " + pay.getGold() : pay.getTitle());
                        }
                    }
                }, e -> {
                });
    }
}

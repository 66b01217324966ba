/*
 * Declares the callbacks for a purchase screen: the coin balance, the list of goods, a
 * PendingIntent for starting a purchase, consumption by list position, and progress and refresh
 * control.
 */
package com.galbeto.party.ui;

import android.app.PendingIntent;

import com.galbeto.party.model.pay.GoodsModel;

import java.util.List;

public interface IConsumeView extends IView {

    void balanceResult(int coins);

    void querySuccess(List<GoodsModel> skuList);

    void buyCallback(PendingIntent pendingIntent);

    void buyError();

    void consumeSuccess(int position);

    void queryError();

    void noSupportApply();

    void hideProgress();

    void showProgress();

    void showRefresh();

}

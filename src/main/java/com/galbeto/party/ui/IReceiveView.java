/*
 * Callbacks for a received-gift list: the list, empty and error outcomes, the end of loading, and
 * reset.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.GiftModel;

import java.util.List;

public interface IReceiveView extends IView {

    void onReceiveList(List<GiftModel> list);

    void onError();

    void onEmpty();

    void hideLoading();

    void resetView();

}

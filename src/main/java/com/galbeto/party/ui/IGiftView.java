/*
 * Callbacks for a gift list screen: a loaded list, an empty result, an error, and reset and
 * loading control.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.GiftModel;

import java.util.List;

public interface IGiftView extends IView {

    void onError();

    void onEmpty();

    void onSuccess(List<GiftModel> list);


    void resetView();

    void hideLoading();

}

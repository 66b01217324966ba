/*
 * Callbacks for match history: list updates flagged as first page or load-more, and results for
 * friend and like actions. Their error callbacks carry the list position of the affected item.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.MatchUserModel;

import java.util.List;

public interface IMatchHistoryView extends IView {

    void onAddFriendSuccess();

    void onAddFriendError(int position);

    void onHistoryNotify(List<MatchUserModel> list, boolean isLoadMore);

    void onGoodLikeFriendSuccess(MatchUserModel module);

    void onGoodLikeFriendError(int position);

}

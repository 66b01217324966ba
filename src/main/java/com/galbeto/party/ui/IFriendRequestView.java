/*
 * Callbacks for a friend request list: loading the list, a pending count, and the outcome of
 * answering one request by position.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.RequestModel;

import java.util.List;

public interface IFriendRequestView extends IView {

    void getFriendRequestListSuc(List<RequestModel> list);

    void getFriendRequestListError();

    void getRequestNumSuc(int num);

    void sendResultSuc(int position, boolean agree);

    void sendResultError();

}

/*
 * Callbacks for a meet list: loading results, and friend request outcomes keyed by list position.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.MeetModel;

import java.util.List;

public interface IMeetView extends IView {

    void getMeetListSuc(List<MeetModel> list);

    void getMeetListError();

    void sendFriendRequestSuc(int position);

    void sendFriendRequestError(int pos);

}

/*
 * Callbacks for an invite request, ending in a network error, a failure or a RoomModel.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.RoomModel;

public interface IInviteView extends IView {
    void networkError();

    void requestFail();

    void requestSuccess(RoomModel bean);

}

/*
 * Callbacks reporting a finished remind or delete, each with the affected FriendModel.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.FriendModel;

public interface IPreLeftView extends IView {

    void remindSucc(FriendModel module);

    void deleteSucc(FriendModel module);

}

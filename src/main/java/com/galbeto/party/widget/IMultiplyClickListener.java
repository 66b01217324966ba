package com.galbeto.party.widget;

import com.galbeto.party.model.FriendModel;

/**
 * Listener of the friend list's row actions: a row held down offers what can be done with that friend.
 */
public interface IMultiplyClickListener {

    void onLongClick(FriendModel friend);
}

package com.galbeto.party.widget;

/**
 * Marks the listener of the friend list's row actions; FriendAdapter only keeps it.
 */
public interface IMultiplyClickListener {
}

package com.galbeto.party.model.letter;

/**
 * Answer to a sent letter or gift: the user's coins left.
 */
public class SendModel {
    private int balance;

    public int getBalance() {
        return balance;
    }
}

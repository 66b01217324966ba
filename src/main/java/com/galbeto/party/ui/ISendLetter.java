/*
 * Callbacks for sending a letter: input and loading control, send and balance outcomes, and
 * getFrom, an int the caller reads back.
 */
package com.galbeto.party.ui;

public interface ISendLetter extends IView {

    void showAccount();

    void hideInput();

    void showLoading();

    void showInput();

    void sendSucc();

    void sendError();

    void errorCharge();

    void sendLetter();

    void showPopup();

    int getFrom();

    void resetState();

}

package com.galbeto.party.ui;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.letter.LetterModel;

import java.util.List;

/**
 * Contract between a letter conversation screen and its caller. The view receives the results of
 * loading, paging, sending letters and gifts, and balance errors. In turn, it exposes the UID, the
 * FriendModel and the chosen GiftModel, which the caller reads back.
 */
public interface ILetterView extends IView {


    void initSucc(LetterModel data);

    void initFail();

    void showLoading();

    void hideLoading();

    void moreSucc(List<LetterModel.Letter> list);

    void moreError();

    void sendGift();

    void sendGiftSucc();

    void sendGiftError();

    void sendSucc();

    void sendError();

    void errorCharge();

    void errorGiftCharge();

    void showAccount();

    void hideInput();

    void showInput();

    void sendLetter();

    void showPopup();

    String getUID();

    FriendModel getBean();

    GiftModel getGiftBean();
}

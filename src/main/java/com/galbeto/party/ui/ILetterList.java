/*
 * Callbacks for a letter list screen: success with a list, an empty result, a failure, and the end
 * of loading.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.letter.LetterListModel;

import java.util.List;

public interface ILetterList extends IView {

    void isLetterEmpty();

    void onListFail();

    void onListSucc(List<LetterListModel> list);

    void hideLoading();

}

/*
 * Callbacks for a personal page: remind, unremind and delete results, plus view loading and reset.
 */
package com.galbeto.party.ui;

public interface IPersonalView extends IView {

    void loadView();

    void remindSucc();

    void unRemindSucc();

    void deleteSucc();

    void deleteFail();

    void resetView();

}

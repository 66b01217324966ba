/*
 * Two-way dialog callback, one method for agreeing and one for cancelling.
 */
package com.galbeto.party.ui;

public interface IDialogListener {
    void onAgree();
    void onCancel();
}

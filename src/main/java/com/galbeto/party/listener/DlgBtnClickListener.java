package com.galbeto.party.listener;

/**
 * Callback for dialog buttons. Implementations receive the pressed button.
 */
public interface DlgBtnClickListener {
    /**
     * @param which      对应相应的按钮
     */
    void onClick(int which);
}

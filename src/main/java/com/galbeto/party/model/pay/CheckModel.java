package com.galbeto.party.model.pay;

/**
 * check is true when the server accepts a purchase's data and signature.
 */
public class CheckModel {
    private boolean check;

    public boolean isCheck() {
        return check;
    }
}

package com.galbeto.party.model.pay;

import java.util.List;

/**
 * The coin products on sale and the user's balance.
 */
public class ProductsModel {
    private int balance;
    private List<GoodsModel> products;

    public int getBalance() {
        return balance;
    }

    public List<GoodsModel> getProducts() {
        return products;
    }
}

package com.galbeto.party.model.pay;

/**
 * A coin product. The server gives productId, exchange (coins), give (bonus coins) and badge;
 * the store's details give type and price. gold is the coins shown.
 */
public class GoodsModel {
    private String productId;
    private String type;
    private String price;
    private int gold;
    private int exchange;
    private int give;
    private Badge badge;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getExchange() {
        return exchange;
    }

    public int getGive() {
        return give;
    }

    public void setGive(int give) {
        this.give = give;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    /**
     * Server products and store details are the same product when their productIds match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof GoodsModel) {
            GoodsModel model = (GoodsModel) obj;
            if (model.getProductId() != null) {
                result = model.getProductId().equals(getProductId());
            }
        }
        return result;
    }

    public static class Badge {
        private boolean best;

        public boolean isBest() {
            return best;
        }
    }
}

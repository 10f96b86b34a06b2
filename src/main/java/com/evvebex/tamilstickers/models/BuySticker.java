/*
 * Holds one purchase record, a sticker pack id plus whether it was bought, which the DAO stores as
 * a purchase_stickers row with the flag as 1 or 0.
 */
package com.evvebex.tamilstickers.models;

public class BuySticker {
    private String id;

    private boolean isBuyed;

    public BuySticker(String id, boolean buyed) {
        this.id = id;
        isBuyed = buyed;
    }

    public String getId() {
        return id;
    }

    public boolean isBuyed() {
        return isBuyed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBuyed(boolean buyed) {
        isBuyed = buyed;
    }
}

/*
 * Declares lookup of a purchase record by pack id and batch insertion.
 */
package com.evvebex.tamilstickers.db;

import com.evvebex.tamilstickers.models.BuySticker;

public interface BuyStickerDao {

    BuySticker findById(String id);

    void insert(BuySticker... buySticker);
}

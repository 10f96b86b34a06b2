/*
 * Checks that a sample StickerPack, given non-default values, comes back from a Parcel equal to
 * what was written, with both sides compared as Gson JSON.
 */
package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.evvebex.tamilstickers.models.StickerPack;
import com.google.gson.Gson;

import org.junit.Test;

public class ModelTest extends AppTestCase {

    @Test
    public void stickerPackComesBackWholeFromAParcel() throws Exception {
        StickerPack pack = samplePacks().get(1);
        pack.setIsWhitelisted(true);
        pack.setAvoidCache(true);
        pack.getStickers().get(0).setSize(1200);
        pack.setTotal_size(5000);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; without this rewind,
        // createFromParcel would start reading past it.
        parcel.setDataPosition(0);
        assertEquals(new Gson().toJson(pack), new Gson().toJson(StickerPack.CREATOR.createFromParcel(parcel)));
    }
}

package com.evvebex.tamilstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.ui.StickerPackViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class PackListTest extends AppTestCase {

    private StickerPackListActivity startList(ArrayList<StickerPack> packs) {
        Intent intent = new Intent(context, StickerPackListActivity.class).putParcelableArrayListExtra("sticker_pack_list", packs);
        StickerPackListActivity activity = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listShowsEachPackWithPreviewsAndAnimatedMark() throws Exception {
        StickerPackListActivity activity = startList(samplePacks());
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        StickerPackViewHolder first = (StickerPackViewHolder) list.findViewHolderForAdapterPosition(0);
        StickerPackViewHolder second = (StickerPackViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Vadivelu Comedy", first.title.getText().toString());
        assertEquals("Rajini Punch Dialogues", second.title.getText().toString());
        assertEquals(View.VISIBLE, first.previewImage4.getVisibility());
        assertEquals(View.GONE, first.previewImage5.getVisibility());
        assertEquals(View.GONE, first.animationIndicator.getVisibility());
        assertEquals(View.VISIBLE, second.animationIndicator.getVisibility());
    }
}

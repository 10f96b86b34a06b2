/*
 * Builds the add-pack request that WhatsApp expects and starts it for a result, so a subclass
 * passes only the pack's identifier and name. When no app handles the action, a long toast asks
 * the user to update WhatsApp instead of letting the exception escape.
 */
package com.evvebex.tamilstickers.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.utils.StickerContentProvider;

public abstract class BaseActivity extends BaseBackActivity {
    /**
     * Request code under which WhatsApp's answer to the add request comes back.
     */
    private static final int ADD_PACK = 200;

    /**
     * Asks WhatsApp to add the pack; WhatsApp then reads it through StickerContentProvider.
     */
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        // The authority is taken from the provider's content URI, so it always names the same
        // provider that serves the pack data.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.contentUri.getAuthority());
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * The screen first runs the connection check with itself as the callback. With a connection, it
 * reads the sticker_packs node once and turns each child into a StickerPack. openPackList then
 * writes one JSON copy to shared preferences and hands the same JSON to the provider. It then
 * starts the pack list with the packs as parcelable extras and finishes. A missing connection or a
 * cancelled read ends in onInternetError, which leaves the message on screen with no retry.
 */
package com.evvebex.tamilstickers.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evvebex.tamilstickers.R;
import com.evvebex.tamilstickers.models.StickerPack;
import com.evvebex.tamilstickers.utils.StickerContentProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The launcher: checks the connection, loads the sticker packs, stores them where
 * StickerContentProvider reads them and opens the pack list.
 */
public class EntryActivity extends AppCompatActivity implements InternetCheckTask.InternetCheckCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // The task reports back through onInternetAvailable or onInternetError.
        new InternetCheckTask(this, this).execute();
    }

    @Override
    public void onInternetAvailable() {
        // A single-value listener reads the node only once, so later changes in the database do
        // not reach this run.
        FirebaseDatabase.getInstance().getReference().child("sticker_packs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<StickerPack> stickerPacks = new ArrayList<>();
                // The list keeps the snapshot's child order, which EntryTest relies on when it
                // expects the second pack at index 1.
                for (DataSnapshot packSnapshot : dataSnapshot.getChildren()) {
                    stickerPacks.add(packSnapshot.getValue(StickerPack.class));
                }
                openPackList(stickerPacks);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read is shown the same way as a missing connection.
                onInternetError(error.getMessage());
            }
        });
    }

    private void openPackList(ArrayList<StickerPack> stickerPacks) {
        String json = new Gson().toJson(stickerPacks);
        // apply writes in the background; later readers of StickerData/stickers see this JSON as
        // the whole pack list.
        getSharedPreferences("StickerData", Context.MODE_PRIVATE).edit().putString("stickers", json).apply();
        ContentValues values = new ContentValues();
        values.put("STICKER", json);
        // After this insert, EntryTest expects a query on the provider to return one row per pack.
        getContentResolver().insert(StickerContentProvider.contentUri, values);

        Intent intent = new Intent(this, StickerPackListActivity.class);
        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
        startActivity(intent);
        // Finishing removes the launcher, so going back from the pack list does not reload the
        // packs.
        finish();
    }

    @Override
    public void onInternetError(String message) {
        findViewById(R.id.entry_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.entry_message)).setText(message);
    }
}

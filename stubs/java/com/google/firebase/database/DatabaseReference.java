/* Stand-in for Firebase Realtime Database (stubs/): a path into the JSON tree of the database file. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(path));
        // Keys containing '.', '#', '$', '[' or ']' pass here, whereas Firebase throws on them.
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new DatabaseReference(parts.toArray(new String[0]));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        JsonElement node;
        try {
            // Reads the whole file on the calling thread before returning, unlike Firebase, which
            // loads in the background.
            node = walk(FirebaseDatabase.readTree());
        } catch (Exception e) {
            DatabaseError error = DatabaseError.fromException(e);
            main.post(() -> listener.onCancelled(error));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        main.post(() -> listener.onDataChange(snapshot));
    }

    private JsonElement walk(JsonElement node) {
        for (String key : path) {
            if (node == null) {
                return null;
            }
            if (node.isJsonObject()) {
                JsonObject object = node.getAsJsonObject();
                node = object.get(key);
            } else if (node.isJsonArray()) {
                JsonArray array = node.getAsJsonArray();
                node = null;
                try {
                    int index = Integer.parseInt(key);
                    if (index >= 0 && index < array.size()) {
                        node = array.get(index);
                    }
                } catch (NumberFormatException ignored) {
                    // not an index: no such child
                }
            } else {
                return null;
            }
        }
        return node;
    }
}

/* Stand-in for Cloud Firestore (stubs/): a named top-level collection of the JSON file. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Reads the file synchronously inside get(), unlike Firestore, which fetches in the
            // background; only the result is posted to the main thread.
            JsonElement root = FirebaseFirestore.readTree();
            QuerySnapshot snapshot = new QuerySnapshot(documents(root));
            main.post(() -> source.setResult(snapshot));
        } catch (Exception e) {
            main.post(() -> source.setException(e));
        }
        return source.getTask();
    }

    private List<QueryDocumentSnapshot> documents(JsonElement root) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        JsonElement collection = root.isJsonObject() ? root.getAsJsonObject().get(name) : null;
        if (collection == null) {
            return docs;
        }
        if (collection.isJsonArray()) {
            for (JsonElement element : collection.getAsJsonArray()) {
                docs.add(new QueryDocumentSnapshot(element));
            }
        } else if (collection.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : collection.getAsJsonObject().entrySet()) {
                docs.add(new QueryDocumentSnapshot(entry.getValue()));
            }
        }
        return docs;
    }
}

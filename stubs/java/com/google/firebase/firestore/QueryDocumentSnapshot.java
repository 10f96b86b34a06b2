/* Stand-in for Cloud Firestore (stubs/): one document (element/entry) of a collection. */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class QueryDocumentSnapshot {
    private static final Gson GSON = new Gson();

    private final JsonElement data;

    QueryDocumentSnapshot(JsonElement data) {
        this.data = data;
    }

    public boolean exists() {
        // False for non-objects, whereas Firestore's QueryDocumentSnapshot always exists.
        return data != null && data.isJsonObject();
    }

    public <T> T toObject(Class<T> valueType) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(data, valueType);
    }
}

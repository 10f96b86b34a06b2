/* Stand-in for Firebase Realtime Database (stubs/): one node of the JSON tree, possibly absent. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node instanceof JsonNull ? null : node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (node != null && node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(array.get(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        // Maps through Gson by field name, whereas Firebase needs a public no-argument constructor
        // and uses public fields or getters.
        return GSON.fromJson(node, valueType);
    }
}

/* Stand-in for Cloud Firestore (stubs/): collections are the top-level arrays/objects of the JSON file named by the system property firebase.database.file. */
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FirebaseFirestore {
    private static final String FILE_PROPERTY = "firebase.database.file";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    /** Reads and parses the database file as it is right now. */
    static JsonElement readTree() throws IOException {
        String name = System.getProperty(FILE_PROPERTY);
        if (name == null || name.isEmpty()) {
            throw new IOException("System property " + FILE_PROPERTY + " is not set");
        }
        String text;
        try {
            text = Files.readString(Path.of(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IOException("Cannot read database file " + name + ": " + e, e);
        }
        if (text.isBlank()) {
            throw new IOException("Database file " + name + " is empty");
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new IOException("Cannot parse " + name + ": " + e.getMessage(), e);
        }
    }
}

/* Stand-in for Cloud Firestore (stubs/): collections are the top-level arrays/objects of the JSON file named by the system property firebase.database.file. */
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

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

    /** Reads and parses the database file that the setting names, as it is right now. */
    static JsonElement readTree() throws IOException {
        try (Reader reader = new FileReader(System.getProperty(FILE_PROPERTY, ""))) {
            return JsonParser.parseReader(reader);
        }
    }
}

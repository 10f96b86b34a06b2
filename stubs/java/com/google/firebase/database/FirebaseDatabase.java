/* Stand-in for Firebase Realtime Database (stubs/): the whole tree is one JSON file named by the system property firebase.database.file. */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class FirebaseDatabase {
    private static final String FILE_PROPERTY = "firebase.database.file";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    /** Reads and parses the database file that the setting names, as it is right now. */
    static JsonElement readTree() throws IOException {
        try (Reader reader = new FileReader(System.getProperty(FILE_PROPERTY, ""))) {
            return JsonParser.parseReader(reader);
        }
    }
}

/* Stand-in for Firebase Realtime Database (stubs/): why a read was cancelled. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        String text = e.getMessage() != null ? e.getMessage() : e.toString();
        return new DatabaseError(text);
    }

    public String getMessage() {
        return message;
    }
}

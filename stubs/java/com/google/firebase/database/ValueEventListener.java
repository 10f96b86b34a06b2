/* Stand-in for Firebase Realtime Database (stubs/): callback for a one-time read. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

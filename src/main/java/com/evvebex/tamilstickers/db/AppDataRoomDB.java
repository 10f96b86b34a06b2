/*
 * Keeps one Room database per process, built lazily under double-checked locking on the class, and
 * exposes the purchase DAO through it.
 */
package com.evvebex.tamilstickers.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract public class AppDataRoomDB extends RoomDatabase {

    private static volatile AppDataRoomDB instance;
    final static ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(1);

    static public AppDataRoomDB getInstance(Context context){
        if(instance == null){
            synchronized (AppDataRoomDB.class) {
                if (instance == null) {
                    // Room builds the AppDataRoomDB_Impl subclass here, and passing the
                    // application context keeps the singleton from holding on to the caller's own
                    // context.
                    instance = (AppDataRoomDB) Room.databaseBuilder(context.getApplicationContext(), AppDataRoomDB.class, "local_room_database").build();
                }
            }
        }

        return instance;
    }

    abstract public BuyStickerDao buyStickerDao();
}

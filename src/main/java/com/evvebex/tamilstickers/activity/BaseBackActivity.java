package com.evvebex.tamilstickers.activity;

public abstract class BaseBackActivity extends androidx.appcompat.app.c_2 {
    /**
     * K() always delegates to onBackPressed and returns true.
     */
    @Override
    public boolean K() {
        onBackPressed();
        return true;
    }
}

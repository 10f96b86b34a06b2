package com.evvebex.tamilstickers.activity;

public abstract class BaseBackActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * onSupportNavigateUp() always delegates to onBackPressed and returns true.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

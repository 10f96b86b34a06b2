/*
 * Runs a connectivity check off the main thread and reports the outcome through a two-method
 * callback. doInBackground asks NetworkChecker whether a network is connected and reachable, and
 * onPostExecute then calls onInternetAvailable on success or onInternetError with a reason.
 */
package com.evvebex.tamilstickers.activity;

import android.content.Context;
import android.os.AsyncTask;

class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private InternetCheckCallback callback;

    public InternetCheckTask(Context context, InternetCheckCallback callback){
        this.callback = callback;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result)
            callback.onInternetAvailable();
        else {
            String msg = "No Internet Connection";
            // A null context makes doInBackground return false without checking, so this branch
            // gives that case its own message instead of the generic one.
            if(this.context == null)
                msg = "Context is null";
            callback.onInternetError(msg);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if(this.context == null)
            return false;
        else {
            NetworkChecker checker = new NetworkChecker();
            return checker.isOnline(this.context);
        }
    }

    public interface InternetCheckCallback {
        void onInternetAvailable();
        void onInternetError(String message);
    }
}

/*
 * Decides whether the device is online in two stages. It first reads the Wi-Fi and mobile
 * connection state from ConnectivityManager into two fields. Then, only if either one is
 * connected, it runs an external ping command to confirm that traffic actually gets through. The
 * fields hold the result of the last isOnline call, so isWifiConnected and isMobileConnected only
 * mean something after isOnline has run.
 */
package com.evvebex.tamilstickers.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;

class NetworkChecker {

    private boolean wifiConnected = false;
    private boolean mobileConnected = false;

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public boolean isOnline(Context con){
        ConnectivityManager connMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        this.setWifiConnected(networkInfo != null && networkInfo.isConnected());

        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        this.setMobileConnected(networkInfo != null && networkInfo.isConnected());

        // A connected interface alone doesn't prove the network is reachable, so the ping confirms
        // it as a second step. With neither interface connected, this returns false without
        // starting a process.
        if((this.isWifiConnected() || this.isMobileConnected())) {
            return pingGoogleDns();
        }
        else
            return false;
    }

    public boolean pingGoogleDns(){
        long startTime = Calendar.getInstance().getTimeInMillis();
        int     exitValue = -1;
        boolean isConnected = false;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Sends one packet (-c 1) to Google public DNS, unless the setting tamilstickers.ping
            // names another command. Exit value 0 means a reply came back.
            Process ipProcess = runtime.exec(System.getProperty("tamilstickers.ping", "/system/bin/ping -c 1 8.8.8.8"));
            // waitFor blocks the calling thread until the command exits, which is why callers such
            // as InternetCheckTask run this from a background thread.
            exitValue = ipProcess.waitFor();
            isConnected = exitValue==0;
            // Closes the process's pipes.
            ipProcess.destroy();
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        finally {
            // The finally block logs the elapsed milliseconds whether the command succeeded,
            // failed or could not start.
            long endTime   = Calendar.getInstance().getTimeInMillis();
            Log.i("NetWork check Time", (endTime-startTime)+"");
        }
            // An IOException or an interruption leaves isConnected false, so a command that can't
            // run reads as offline.
            return isConnected;
    }


    public boolean isWifiConnected() {
        return wifiConnected;
    }
    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }
    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }
}

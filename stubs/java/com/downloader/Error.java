/* Stand-in for PRDownloader's Error (stubs/): says whether a download failed at the server or the connection. */
package com.downloader;

/**
 * Each factory sets only one of the two flags, a connection error carries response code 0, and
 * only toString exposes the message.
 */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final int responseCode;
    private final String message;

    public Error(boolean serverError, boolean connectionError, int responseCode, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.responseCode = responseCode;
        this.message = message;
    }

    public static Error server(int responseCode, String message) {
        return new Error(true, false, responseCode, message);
    }

    public static Error connection(String message) {
        return new Error(false, true, 0, message);
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Error{server=" + serverError + ", connection=" + connectionError
                + ", responseCode=" + responseCode + ", message=" + message + "}";
    }
}

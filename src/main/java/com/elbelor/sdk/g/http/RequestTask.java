/*
 * Runs HttpClient.performRequest on a background thread and delivers the result to the client's
 * listener on the main thread. Exceptions other than the IOExceptions handled inside
 * performRequest are sent to ErrorReporter and become a null response, which the listener receives
 * as onIncomplete. After delivery the task and client drop their references to each other.
 */
package com.elbelor.sdk.g.http;

import android.os.AsyncTask;

import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.util.Logger;

class RequestTask extends AsyncTask<HttpRequest, Void, HttpResponse> {
    private HttpClient client;

    RequestTask(HttpClient client) {
        this.client = client;
    }

    @Override
    protected HttpResponse doInBackground(HttpRequest... requests) {
        HttpResponse response = null;
        try {
            // Only the first request in the array is used by performRequest.
            response = this.client.performRequest(requests);

        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return response;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {

        if (response == null) {
            Logger.verbose(HttpClient.LOG_TAG, "requestAsync | onPostExecute response == null ");
            if (this.client.listener != null) {
                Logger.verbose(HttpClient.LOG_TAG, "requestAsync | onPostExecute responseListener.onIncomplete");
                this.client.listener.onIncomplete(this.client);
            }
        } else {
            Logger.verbose(HttpClient.LOG_TAG, "requestAsync | onPostExecute response != null ");
            if (this.client.listener != null) {
                Logger.verbose(HttpClient.LOG_TAG, "requestAsync | onPostExecute responseListener.onComplete");
                this.client.listener.onResponse(this.client, response);
            }
        }

        // Clearing both links lets the client and task be released once the result has been
        // delivered.
        this.client.asyncTask = null;
        this.client = null;

        super.onPostExecute(response);
    }
}

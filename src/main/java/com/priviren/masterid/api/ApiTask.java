package com.priviren.masterid.api;

import android.os.AsyncTask;

import com.priviren.masterid.AppController;
import com.priviren.masterid.utilities.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an ApiRequest over HTTP and hands the response body to the Screen on the main thread.
 * The result always arrives after execute has returned, so a listener set just after execute is
 * still in place.
 */
public class ApiTask extends AsyncTask<ApiTask.HttpMethod, Void, String> {

    public enum HttpMethod {
        GET,
        POST
    }

    private final String tag = ApiTask.class.getSimpleName();
    private Screen screen;
    private ApiRequest request;

    public ApiTask(Screen screen, ApiRequest request) {
        this.screen = screen;
        this.request = request;
    }

    /**
     * The request is read here rather than in the constructor, so a body set after the task was
     * built is still sent. Returns the body of the reply, also of an error reply, or null when
     * there is none or the server cannot be reached.
     */
    @Override
    protected String doInBackground(HttpMethod... methods) {
        HttpURLConnection connection = null;
        try {
            Logger.log(tag, methods[0] + " " + request.getUrl());
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(AppController.connectTimeout);
            connection.setReadTimeout(AppController.connectTimeout);
            connection.setRequestProperty("Accept", "application/json");
            if (methods[0] == HttpMethod.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(request.getBody().getBytes("UTF-8"));
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }

            int status = connection.getResponseCode();
            Logger.log(tag, "response code :: " + status);
            InputStream in = (status >= 200 && status < 300)
                    ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.log(tag, "request failed :: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        screen.setResponse(response);
    }
}

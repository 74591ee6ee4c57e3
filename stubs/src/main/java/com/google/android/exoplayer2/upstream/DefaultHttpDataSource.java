// Stand-in for ExoPlayer 2.x (audio device, no sound): reads http(s) media with HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DefaultHttpDataSource extends StreamDataSource {
    private final String userAgent;
    private HttpURLConnection connection;

    DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("not an http uri: " + uri);
        }
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        // A non-2xx code gives a plain IOException with the code in its message, where ExoPlayer
        // throws InvalidResponseCodeException.
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + uri);
        }
        stream = connection.getInputStream();
        return connection.getContentLengthLong();
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}

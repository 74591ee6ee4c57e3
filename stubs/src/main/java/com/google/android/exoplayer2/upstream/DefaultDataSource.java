// Stand-in for ExoPlayer 2.x (audio device, no sound): reads local files and content/resource uris, and http(s) through DefaultHttpDataSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class DefaultDataSource extends StreamDataSource {
    private final Context context;
    private final String userAgent;
    private DataSource http;

    DefaultDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            http = new DefaultHttpDataSource(userAgent);
            return http.open(uri);
        }
        // A file uri under /android_asset/ is opened here as a plain file path, unlike ExoPlayer,
        // which reads it from the app's assets.
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            stream = new FileInputStream(file);
            return file.length();
        }
        stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("cannot open " + uri);
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return http != null ? http.read(buffer, offset, length) : super.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (http != null) {
            http.close();
            http = null;
        }
        super.close();
    }
}

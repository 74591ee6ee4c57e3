// Stand-in for ExoPlayer 2.x (audio device, no sound): common part of the data sources, reading from an opened stream.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

abstract class StreamDataSource implements DataSource {
    protected InputStream stream;

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }
}

// Stand-in for ExoPlayer 2.x (audio device, no sound): a media file read through a DataSource; only its duration is extracted (WAV, AMR, MP3 headers).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public class ExtractorMediaSource implements MediaSource {
    /** Used when the format gives no duration that can be read. */
    private static final long DEFAULT_DURATION_MS = 3000;

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public long loadDurationMs() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            long length = dataSource.open(uri);
            long duration = AudioDuration.readMs(dataSource, length);
            return duration >= 0 ? duration : DEFAULT_DURATION_MS;
        } finally {
            dataSource.close();
        }
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}

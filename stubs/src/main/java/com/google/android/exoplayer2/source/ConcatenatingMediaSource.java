// Stand-in for ExoPlayer 2.x (audio device, no sound): media sources played one after another.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public long loadDurationMs() throws IOException {
        long total = 0;
        for (MediaSource source : sources) {
            total += source.loadDurationMs();
        }
        return total;
    }
}

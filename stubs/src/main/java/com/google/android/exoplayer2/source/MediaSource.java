// Stand-in for ExoPlayer 2.x (audio device, no sound): a piece of media the player can be prepared with.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Reads as much of the media as needed to know how long it plays, in milliseconds. */
    long loadDurationMs() throws IOException;
}

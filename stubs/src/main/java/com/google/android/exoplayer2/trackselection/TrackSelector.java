// Stand-in for ExoPlayer 2.x (audio device, no sound): track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}

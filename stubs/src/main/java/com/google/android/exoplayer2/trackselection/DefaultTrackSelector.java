// Stand-in for ExoPlayer 2.x (audio device, no sound): the default track selector (a voice clip has a single track).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}

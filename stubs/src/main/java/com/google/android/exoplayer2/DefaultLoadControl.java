// Stand-in for ExoPlayer 2.x (audio device, no sound): the default buffering policy (the stand-in reads only what it needs for the duration).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}

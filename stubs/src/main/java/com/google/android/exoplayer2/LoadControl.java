// Stand-in for ExoPlayer 2.x (audio device, no sound): buffering policy type.
package com.google.android.exoplayer2;

public interface LoadControl {
}

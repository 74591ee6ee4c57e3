// Stand-in for ExoPlayer 2.x (audio device, no sound): renderer factory type; nothing is rendered.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}

// Stand-in for ExoPlayer 2.x (audio device, no sound): the default renderer factory; nothing is rendered.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}

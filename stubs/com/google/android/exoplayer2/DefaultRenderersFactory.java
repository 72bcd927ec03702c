// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the renderers the player is built with; nothing is rendered here.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}

// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the data sources a media source reads with; nothing is read here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, Object transferListener, DataSource.Factory baseDataSourceFactory) {
    }
}

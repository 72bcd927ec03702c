// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: HTTP data sources; nothing is fetched here.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, Object transferListener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}

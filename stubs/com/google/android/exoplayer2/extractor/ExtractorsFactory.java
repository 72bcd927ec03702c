// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the container extractors a media source reads with.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}

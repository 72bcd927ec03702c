// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the default container extractors; nothing is extracted here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}

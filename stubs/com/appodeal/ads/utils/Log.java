// Stand-in (stubs/) for the Appodeal ad SDK, which the registry does not serve. Its log levels.
package com.appodeal.ads.utils;

public final class Log {
    public enum LogLevel {none, debug, verbose}
}

// Stand-in for the OkGo HTTP library, written from the app's calls: how a request uses the cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** Deliver the cached body first (onCacheSuccess), then the network result; the network body is cached. */
    FIRST_CACHE_THEN_REQUEST
}

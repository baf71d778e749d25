package com.lzy.okgo.cache;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): how a request uses the in-memory cache kept
 * per cache key.
 */
public enum CacheMode {
    /** Neither reads nor writes the cache. */
    NO_CACHE,
    /** Answers from the cache when a fresh copy is there, otherwise requests (and caches). */
    IF_NONE_CACHE_REQUEST,
    /** Gives a fresh cached copy through onCacheSuccess first, then requests (and caches). */
    FIRST_CACHE_THEN_REQUEST
}

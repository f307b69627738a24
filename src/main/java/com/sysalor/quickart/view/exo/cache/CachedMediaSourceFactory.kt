/*
 * Builds a media source factory that reads through an on-disk cache in the app cache directory,
 * evicting least recently used data. A request goes from the media source factory to the cache
 * data source. On a miss it falls back to a default data source, which handles local URIs itself
 * and sends network URIs to an HTTP source with 15-second connect and read timeouts.
 */
package com.sysalor.quickart.view.exo.cache

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.File

@OptIn(markerClass = [UnstableApi::class])
object CachedMediaSourceFactory {
    
    /**
     * Volatile, so a value written on one thread is visible to reads on other threads.
     */
    @Volatile
    internal var cachedFactory: DefaultMediaSourceFactory? = null
    
    fun createFactoryInternal(context: Context): DefaultMediaSourceFactory {
        val cacheDir = File(context.cacheDir, "template_video_cache")
        // The evictor drops least recently used spans once the total passes 256 * 1024 * 1024 =
        // 268,435,456 bytes; the database provider keeps the cache index.
        val cache = SimpleCache(
            cacheDir,
            LeastRecentlyUsedCacheEvictor(256 * 1024 * 1024L), // 256MB cache
            StandaloneDatabaseProvider(context)
        )
        
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(15000)
            .setAllowCrossProtocolRedirects(true) // Allow redirects between http and https
        
        val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)
        
        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache read or write error sends the request to the
        // upstream source instead of failing it.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(dataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        
        return DefaultMediaSourceFactory(cacheDataSourceFactory)
    }
}

/*
 * Holds one process-wide coordinate pair with its save time. saveLocation stores the pair, rounded
 * to six decimals. getCachedLocation and hasValidCache report it only while it is at most ten
 * minutes old, and clear resets it.
 */
package com.quasatro.youbo.utils

/**
 * 位置信息缓存管理
 * 使用单例模式在 Application 级别缓存位置信息
 * 缓存有效期为 10 分钟
 */
object LocationCache {
    private const val CACHE_DURATION_MS = 10 * 60 * 1000L  // 10 分钟

    private var latitude: Double? = null
    private var longitude: Double? = null
    private var timestamp: Long = 0

    /**
     * 经纬度保留6位小数（约 0.11 米精度）
     */
    fun roundCoordinate(value: Double): Double {
        // Example: 39.9042123 becomes 39904212.3, rounds to 39904212, then 39.904212; exact .5
        // ties round to even.
        return kotlin.math.round(value * 1_000_000.0) / 1_000_000.0
    }
    
    /**
     * 保存位置信息到缓存（保留6位小数）
     */
    fun saveLocation(lat: Double, lng: Double) {
        latitude = roundCoordinate(lat)
        longitude = roundCoordinate(lng)
        timestamp = System.currentTimeMillis()
    }
    
    /**
     * 获取缓存的位置
     * @return Pair<Double, Double>? 如果缓存有效则返回经纬度，否则返回 null
     */
    fun getCachedLocation(): Pair<Double, Double>? {
        if (latitude == null || longitude == null) {
            return null
        }
        
        // 检查缓存是否过期
        val now = System.currentTimeMillis()
        // Strictly greater, so an entry exactly 600000 ms old still counts as valid.
        if (now - timestamp > CACHE_DURATION_MS) {
            return null
        }
        
        // The !! operators cannot throw here because both fields were checked non-null above.
        return Pair(latitude!!, longitude!!)
    }
    
    /**
     * 检查是否有有效的缓存
     */
    fun hasValidCache(): Boolean {
        return getCachedLocation() != null
    }
    
    /**
     * 清除缓存
     */
    fun clear() {
        latitude = null
        longitude = null
        // Null coordinates alone already make reads return null; the timestamp is reset as well.
        timestamp = 0
    }
}

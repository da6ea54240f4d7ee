package com.norrorio.shared.cms

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

import kotlin.text.Charsets
import kotlin.text.padStart

/**
 * Writes a JSON string to a cache file whose name is the MD5 hash of the given URL.
 *
 * @param json The JSON string to store.
 * @param cacheDirectoryPath The path of the cache directory.
 * @param url The URL used to build the cache file name.
 */
internal fun writeCache(json: String, cacheDirectoryPath: String, url: String) {
    // Any earlier file for the same URL is overwritten, and the directory is not created here.
    File(
        cacheDirectoryPath,
        generateCacheFileName(url)
    ).writeText(json, charset = Charsets.UTF_8)
}

/**
 * Reads the JSON string from the cache file whose name is the MD5 hash of the given URL.
 *
 * @param cacheDirectoryPath The path of the cache directory.
 * @param url The URL used to build the cache file name.
 */
internal fun readCache(cacheDirectoryPath: String, url: String): String {
    // Throws if nothing was cached for this URL.
    return File(
        cacheDirectoryPath,
        generateCacheFileName(url)
    ).readText(charset = Charsets.UTF_8)
}

// Hex MD5 of the input, left-padded with zeros to 32 characters.
private fun generateCacheFileName(s: String): String {
    val md = MessageDigest.getInstance("MD5")
    val ingredients = s.toByteArray()
    // Signum 1 keeps the hash positive, and toString drops leading zeros, so padding restores a
    // fixed 32 hex digits.
    val fileName = BigInteger(1, md.digest(ingredients)).toString(16).padStart(32, '0')
    return fileName
}

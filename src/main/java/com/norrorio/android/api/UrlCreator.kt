/*
 * Turns a path-and-query string into a full URL for each backend, and holds the client credentials
 * for the chosen environment. Every implementation shown sticks the argument onto a fixed base
 * with no encoding or slash handling. Any leading / or ? must therefore come from the caller. The
 * environment is picked by which implementation is bound, so callers never build hosts themselves.
 */
package com.norrorio.android.api

/**
 * Provides URLs for the backend APIs.
 */
public interface UrlCreator {
    /**
     * api1 - main API backend.
     */
    fun api(pathAndQuery: String): String
    /**
     * auth - authentication API.
     */
    fun auth(pathAndQuery: String): String
    /**
     * appsupport - auxiliary API.
     */
    fun appsupport(pathAndQuery: String): String
    /**
     * websocket - websocket API.
     */
    fun websocket(pathAndQuery: String): String
    /**
     * upload - media-uploader API.
     */
    fun upload(pathAndQuery:String): String
    /**
     * top-level domain.
     */
    fun top(pathAndQuery: String): String
    /**
     * settings - web interface for settings.
     */
    fun settings(pathAndQuery: String): String
    /**
     * www - public website.
     */
    fun www(pathAndQuery:String): String

    /**
     * The credentials belong to each implementation, just as the hosts do, so swapping the
     * implementation changes both together.
     */
    val clientId: String
    val clientSecret: String

    /**
     * A test double that maps each backend to a path prefix under one host, so a single server can
     * answer all of them. For example, Mock("h").api("/x") gives h/api/x.
     */
    public class Mock(val host: String,
                      override val clientId: String = "client_id",
                      override val clientSecret: String = "client_secret"):UrlCreator {
        override fun api(pathAndQuery: String): String = "$host/api" + pathAndQuery
        override fun auth(pathAndQuery: String): String = "$host/auth" + pathAndQuery
        override fun appsupport(pathAndQuery: String): String = "$host/appsupport" + pathAndQuery
        override fun websocket(pathAndQuery: String): String = "$host/websocket" + pathAndQuery
        override fun upload(pathAndQuery: String): String = "$host/upload" + pathAndQuery
        /**
         * top adds no prefix, so it returns the host followed directly by the argument.
         */
        override fun top(pathAndQuery: String): String = "$host" + pathAndQuery
        override fun settings(pathAndQuery: String): String = "$host/settings" + pathAndQuery
        override fun www(pathAndQuery: String): String = "$host/www" + pathAndQuery
    }
}

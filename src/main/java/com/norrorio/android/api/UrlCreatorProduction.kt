/*
 * These are the URLs used by default, because ApiModule binds this class to UrlCreator. Every
 * route is https except the websocket, which uses wss.
 */
package com.norrorio.android.api

public class UrlCreatorProduction : UrlCreator {
    override fun top(pathAndQuery: String): String = "https://photos.example$pathAndQuery"
    override fun api(pathAndQuery: String): String = "https://api1.photos.example$pathAndQuery"
    override fun auth(pathAndQuery: String): String = "https://auth.photos.example$pathAndQuery"
    override fun appsupport(pathAndQuery: String): String = "https://appsupport.photos.example$pathAndQuery"
    override fun websocket(pathAndQuery: String): String = "wss://ws1.photos.example$pathAndQuery"
    override fun upload(pathAndQuery: String): String = "https://upload1.photos.example$pathAndQuery"
    override fun settings(pathAndQuery: String): String = "https://settings.photos.example$pathAndQuery"

    /**
     * Unlike the dev and integration creators, www here uses a host separate from top, so the two
     * return different URLs.
     */
    override fun www(pathAndQuery: String): String = "https://www2.photos.example$pathAndQuery"

    override val clientId: String = "<CLIENT_ID>"
    override val clientSecret: String = "<CLIENT_SECRET>"
}

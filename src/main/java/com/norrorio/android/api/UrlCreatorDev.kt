/*
 * Points each backend at the development environment and supplies that environment's client
 * credentials.
 */
package com.norrorio.android.api

public class UrlCreatorDev : UrlCreator {
    override fun api(pathAndQuery: String): String
            = "http://api1.photos-dev.example$pathAndQuery"
    override fun auth(pathAndQuery: String): String = "http://auth.photos-dev.example$pathAndQuery"
    override fun appsupport(pathAndQuery: String): String = "http://appsupport.photos-dev.example$pathAndQuery"
    /**
     * Schemes are mixed here: the websocket uses unencrypted ws, five routes use http, and only
     * settings and www use https.
     */
    override fun websocket(pathAndQuery: String): String = "ws://ws1.photos-dev.example$pathAndQuery"
    override fun upload(pathAndQuery: String): String = "http://upload1.photos-dev.example$pathAndQuery"
    override fun top(pathAndQuery: String): String = "http://photos-dev.example$pathAndQuery"
    override fun settings(pathAndQuery: String): String = "https://settings.photos-dev.example$pathAndQuery"
    /**
     * www and top share a host but differ in scheme: top is http and www is https.
     */
    override fun www(pathAndQuery: String): String = "https://photos-dev.example$pathAndQuery"

    override val clientId: String = "<DEV_CLIENT_ID>"
    override val clientSecret: String = "<DEV_CLIENT_SECRET>"
}

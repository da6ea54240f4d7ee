/*
 * Builds integration-environment URLs for each backend and supplies that environment's client
 * credentials. Every route uses TLS, with https for most routes and wss for the websocket.
 */
package com.norrorio.android.api

public class UrlCreatorIntegration : UrlCreator {
    override fun api(pathAndQuery: String): String = "https://api1.photos-integration.example$pathAndQuery"
    override fun auth(pathAndQuery: String): String = "https://auth.photos-integration.example$pathAndQuery"
    override fun appsupport(pathAndQuery: String): String = "https://appsupport.photos-integration.example$pathAndQuery"
    /**
     * The websocket is the only route here that uses wss instead of https.
     */
    override fun websocket(pathAndQuery: String): String = "wss://ws1.photos-integration.example$pathAndQuery"
    override fun upload(pathAndQuery: String): String = "https://upload1.photos-integration.example$pathAndQuery"
    override fun top(pathAndQuery: String): String = "https://photos-integration.example$pathAndQuery"
    override fun settings(pathAndQuery: String): String = "https://settings.photos-integration.example$pathAndQuery"
    /**
     * www and top return identical URLs here for the same argument.
     */
    override fun www(pathAndQuery: String): String = "https://photos-integration.example$pathAndQuery"

    override val clientId: String = "<INTEGRATION_CLIENT_ID>"
    override val clientSecret: String = "<INTEGRATION_CLIENT_SECRET>"
}

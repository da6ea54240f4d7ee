/*
 * Ktor client plugin that replaces a ":userid" placeholder in request paths with a user id loaded
 * on demand. The config holds an optional suspend loader, prepare builds the plugin from it, and
 * install adds an interceptor at the State phase of the request pipeline.
 */
package com.norrorio.shared.login

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.http.encodedPath
import io.ktor.util.AttributeKey

class LoginUserIdPlugin(private val loadUserId: (suspend () -> String?)?) {

    /**
     * If no loader is configured, loadUserId stays null and the interceptor leaves every request
     * untouched.
     */
    class Config(loadUserIdProperty: (suspend () -> String?)? = null) {
        var loadUserIdProperty: (suspend () -> String?)? = loadUserIdProperty
            private set

        fun loadUserId(block: suspend () -> String) {
            loadUserIdProperty = block
        }
    }

    companion object Plugin : HttpClientPlugin<Config, LoginUserIdPlugin> {
        override val key = AttributeKey<LoginUserIdPlugin>("LoginUserIdPlugin")

        override fun prepare(block: Config.() -> Unit): LoginUserIdPlugin =
            LoginUserIdPlugin(Config().apply(block).loadUserIdProperty)

        override fun install(loginUserIdPlugin: LoginUserIdPlugin, scope: HttpClient) {
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                // Substitute the ":userid" placeholder in the request path with the loaded user id
                loginUserIdPlugin.loadUserId?.invoke()?.let {
                    // The loader runs once per request; a null id skips the rewrite, otherwise
                    // every occurrence is replaced, so /users/:userid/orders with id 42 becomes
                    // /users/42/orders.
                    val currentUrl = (this.context as HttpRequestBuilder).url.encodedPath
                    this.context.url(currentUrl.replace(":userid", it))
                }
            }
        }
    }
}

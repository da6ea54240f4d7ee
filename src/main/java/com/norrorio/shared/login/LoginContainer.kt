/*
 * Builds the login stack and an authenticated HTTP client from shared network, database and sync
 * parts. Login storage, service and manager are created first, and every later piece reads the
 * manager. The client's bearer auth loads tokens from the manager's current login info; after a
 * refresh it reads that info again. A plugin attaches the user id to requests, and logging strips
 * auth and common headers. The init block then registers the users sync handler with the sync
 * manager.
 */
package com.norrorio.shared.login

import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.network.NetworkContainer
import com.norrorio.shared.sync.SyncContainer
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.datetime.Clock
import io.ktor.client.plugins.logging.Logger as KtorLogger

class LoginContainer(
    networkContainer: NetworkContainer,
    database: Deferred<SharedDatabase>,
    clock : Clock,
    loginConfiguration: LoginConfiguration,
    ioDispatcher: CoroutineDispatcher,
    syncContainer: SyncContainer,
) {
    val log = Logger("AuthenticatedClientNetwork")
    private val loginService = LoginService(networkContainer.basicClient)
    private val loginStorage: LoginStorage = LoginStorage(database, ioDispatcher)

    val loginManager: LoginManager = LoginManagerReal(clock, loginService, loginStorage, loginConfiguration)

    private val usersSyncMessageHandler = UsersSyncMessageHandler(loginManager)

    /**
     * expectSuccess makes Ktor throw on non-2xx responses instead of returning them.
     */
    internal val authenticatedClient = networkContainer.httpClientFactory.create {
        expectSuccess = true

        install(Auth) {
            bearer {
                realm = "Norrorio"
                // Returns null unless both tokens are present, so requests then go out without
                // bearer tokens.
                loadTokens {
                    val loginInfo = loginManager.requireLoginInfo()
                    if(loginInfo.accessToken != null && loginInfo.refreshToken != null){
                        BearerTokens(loginInfo.accessToken, loginInfo.refreshToken)
                    } else {
                        null
                    }
                }
                // Ktor calls this after an unauthorized response. With no old access token, no
                // refresh call is made, but stored info is still read again. The tokens used come
                // from requireLoginInfo, not from refreshToken's return value.
                refreshTokens {
                    oldTokens?.accessToken?.let{loginManager.refreshToken(it)}
                    val newLoginInfo = loginManager.requireLoginInfo()
                    if(newLoginInfo.accessToken != null && newLoginInfo.refreshToken != null) {
                        BearerTokens(newLoginInfo.accessToken, newLoginInfo.refreshToken)

                    } else {
                        null
                    }
                }
            }
        }

        install(LoginUserIdPlugin){
            loadUserId {
                loginManager.requireLoginInfo().userId
            }
        }

        install(Logging) {
            this.logger = object : KtorLogger {
                // Drops the Authorization header and the common headers block before logging
                override fun log(message: String) {
                    // Removes every whole line containing "Authorization:", including its newline.
                    val messageNoAuth = message.replace(Regex(".*Authorization:.*\\n"), "")
                    val messageNoAuthNoHeaders = messageNoAuth.replace(Regex("""\s*COMMON HEADERS(\s*->.*\n)+"""), "\n")
                    log.info(
                        messageNoAuthNoHeaders
                    )
                }
            }
            // ALL logs headers and bodies, so the filtering above runs on full messages.
            level = LogLevel.ALL
        }

    }


    init {
        // Runs after all property initializers, so the handler and the manager it wraps already
        // exist.
        syncContainer.syncManager.register(usersSyncMessageHandler::handleSyncMessage)
    }

}

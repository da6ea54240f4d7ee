package com.norrorio.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Factory function of rate limited lambdas.
 *
 * Returns a wrapper around the given [action], which ensures it is never
 * called more times than allowed by [maxRateMillis].
 *
 * The [action] approximates a rate of 1000/[maxRateMillis] invocations per second.
 * <p>
 * Usage:
 * <p>
 *     `val next = rateLimitedAction<String>(125) { url ->
 *          channel.send(Uri.parse(url))
 *          log("ChannelLoaderQueue: ${url.substring(url.length - 4)}")
 *     }`
 * <p>
 *     `next("***********")`
 *
 */
fun <T : Any?> CoroutineScope.rateLimitedAction(
    maxRateMillis : Long,
    action: suspend (T) -> Unit
): (T) -> Unit {
    // Conflated, so calls made during the delay overwrite each other: only the latest param runs
    // next, and none queue up.
    val channel = Channel<T>(Channel.CONFLATED)
    launch {
        for (param in channel) {
            action(param)
            delay(maxRateMillis)
        }
    }
    // trySend never suspends, so callers need no coroutine. The Boolean it returns is dropped.
    return { param -> channel.trySend(param).isSuccess }
}

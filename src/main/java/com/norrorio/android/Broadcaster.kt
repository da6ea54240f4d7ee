/*
 * Fans events out synchronously: observe appends an owner-callback pair, send calls the callbacks
 * in registration order, and unregisterObservers drops every pair with an equal owner, even during
 * a send.
 */
package com.norrorio.android

class Broadcaster<T> : Observable<T> {
    private val observers = mutableListOf<Pair<Any, Function1<T, Unit>>>()
    private var iterating = false
    private var iteratingStopIndex = 0
    private var iteratingIndex = 0

    fun getObserverCount() = observers.size

    fun send(t: T) {
        iterating = true
        iteratingStopIndex = observers.size
        iteratingIndex = 0
        while (iteratingIndex < iteratingStopIndex) {
            observers[iteratingIndex].second(t)
            // A nested send from a callback clears iterating when it ends, which stops this outer
            // loop.
            if (!iterating) {
                return
            }
            iteratingIndex++
        }
        iterating = false
    }

    override fun observe(owner: Any, observer: (T) -> Unit) {
        observers.add(owner to observer)
    }

    override fun unregisterObservers(owner: Any) {
        var index = 0
        while (index < observers.size) {
            if (observers[index].first == owner) {
                observers.removeAt(index)
                if (iterating) {
                    iteratingStopIndex--
                    if (index <= iteratingIndex) {
                        iteratingIndex--
                    }
                }
            } else {
                index++
            }
        }
    }
}

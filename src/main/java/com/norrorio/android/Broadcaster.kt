package com.norrorio.android

class Broadcaster<T> : Observable<T> {
    private val observers = mutableListOf<Pair<Any, Function1<T, Unit>>>()
    private var iterating = false
    private var iteratingStopIndex = 0

    fun getObserverCount() = observers.size

    fun send(t: T) {
        iterating = true
        // Fixed before looping, so observers added during send wait until the next send.
        iteratingStopIndex = observers.size
        var index = 0
        while (index < iteratingStopIndex) {
            observers[index].second(t)
            // A send from inside an observer clears this flag, which ends this outer loop.
            if (!iterating) {
                return
            }
            index++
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
                }
            } else {
                index++
            }
        }
    }
}

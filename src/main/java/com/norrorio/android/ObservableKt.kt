/*
 * Adds observeNonNull, which skips null values, and a private sample in which one Observer
 * subscribes to two broadcasters and then detaches from both on close.
 */
@file:JvmName("ObservableKt")

package com.norrorio.android

fun <T> Observable<T>.observeNonNull(owner: Any, observer: (T) -> Unit) =
  observe(owner) { it?.let(observer) }

private fun observerSample() {
  val fooBroadcaster = Broadcaster<Any>()
  val barBroadcaster = Broadcaster<Any>()

  val someObserver = Observer().also {
    with(it) {
      fooBroadcaster.observe { }
    }
    with(it) {
      barBroadcaster.observe { }
    }
  }
  someObserver.close()
}

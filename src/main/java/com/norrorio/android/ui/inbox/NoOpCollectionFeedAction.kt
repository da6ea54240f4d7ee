/*
 * Callback object that does nothing when invoked, for slots needing an action.
 */
package com.norrorio.android.ui.inbox

private object NoOpCollectionFeedAction : () -> Unit {
  override fun invoke() {}
}

/*
 * Dagger binds requests for Analytics to the Analytics.Firebase instance.
 */
package com.norrorio.android.logging

import dagger.Binds
import dagger.Module

@Module
abstract class LoggingModule {
  @Binds
  abstract fun bindAnalytics(firebase: Analytics.Firebase): Analytics
}

/*
 * Declares the single hook through which an FCMService receives its injected dependencies.
 */
package com.norrorio.android.services;

public interface FCMService_GeneratedInjector {
  void injectFCMService(FCMService fcmService);
}

/*
 * Fills the three dependency fields of an FCMService that already exists. The constructor or
 * create() stores one provider per dependency, and injectMembers asks each provider for a value
 * and writes it through a static setter. The setters assign the service's fields directly, so
 * those fields must stay reachable from this package for the code to compile.
 */
package com.norrorio.android.services;

import com.norrorio.android.FCMTokenHandler;
import com.norrorio.shared.publicprofile.PublicProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FCMService_MembersInjector implements MembersInjector<FCMService> {
  private final Provider<PublicProfileRepository> publicProfileRepositoryProvider;

  private final Provider<FCMTokenHandler> fcmTokenHandlerProvider;

  private final Provider<PushNotificationFilter> pushNotificationFilterProvider;

  public FCMService_MembersInjector(Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<FCMTokenHandler> fcmTokenHandlerProvider,
      Provider<PushNotificationFilter> pushNotificationFilterProvider) {
    this.publicProfileRepositoryProvider = publicProfileRepositoryProvider;
    this.fcmTokenHandlerProvider = fcmTokenHandlerProvider;
    this.pushNotificationFilterProvider = pushNotificationFilterProvider;
  }

  public static MembersInjector<FCMService> create(
      Provider<PublicProfileRepository> publicProfileRepositoryProvider,
      Provider<FCMTokenHandler> fcmTokenHandlerProvider,
      Provider<PushNotificationFilter> pushNotificationFilterProvider) {
    return new FCMService_MembersInjector(publicProfileRepositoryProvider, fcmTokenHandlerProvider, pushNotificationFilterProvider);
  }

  // Each provider is queried on every call, so two injected services share an object only if that
  // provider returns the same one twice. The fields are set in order: profile repository, token
  // handler, notification filter. If a later provider throws, the fields set before it keep their
  // new values.
  @Override
  public void injectMembers(FCMService instance) {
    injectPublicProfileRepository(instance, publicProfileRepositoryProvider.get());
    injectFcmTokenHandler(instance, fcmTokenHandlerProvider.get());
    injectPushNotificationFilter(instance, pushNotificationFilterProvider.get());
  }

  public static void injectPublicProfileRepository(FCMService instance,
      PublicProfileRepository publicProfileRepository) {
    instance.publicProfileRepository = publicProfileRepository;
  }

  public static void injectFcmTokenHandler(FCMService instance, FCMTokenHandler fcmTokenHandler) {
    instance.fcmTokenHandler = fcmTokenHandler;
  }

  public static void injectPushNotificationFilter(FCMService instance,
      PushNotificationFilter pushNotificationFilter) {
    instance.pushNotificationFilter = pushNotificationFilter;
  }
}

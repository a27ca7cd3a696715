/*
 * Fills the dependencies of an AlarmJobIntentService instance. create builds the injector from its
 * two collaborators, and injectMembers assigns the field directly, which works because the field
 * is package-private and this class shares its package.
 */
package org.belsarix.nilefm.Services;

import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Injects the SharedPreferences field of AlarmJobIntentService after handing the instance to the
 * JobIntentService-level injector.
 */
public final class AlarmJobIntentService_MembersInjector implements MembersInjector<AlarmJobIntentService> {
  /**
   * Handles whatever the superclass level needs injected, before this class touches its own field.
   */
  private final MembersInjector<JobIntentService> supertypeInjector;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AlarmJobIntentService_MembersInjector(
      MembersInjector<JobIntentService> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(AlarmJobIntentService instance) {
    // A null instance fails here, before any injection runs.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    supertypeInjector.injectMembers(instance);
    // get is called on every injection, so each service instance receives whatever the provider
    // supplies at that moment.
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<AlarmJobIntentService> create(
      MembersInjector<JobIntentService> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AlarmJobIntentService_MembersInjector(supertypeInjector, sharedPreferencesProvider);
  }
}

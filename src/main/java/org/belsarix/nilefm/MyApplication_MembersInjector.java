/*
 * Fills the injected field of MyApplication. injectMembers first runs the injector for the
 * Application supertype and then sets sharedPreferences to a value taken from the provider on each
 * call. create is a static factory that gives the same result as the constructor.
 */
package org.belsarix.nilefm;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyApplication_MembersInjector implements MembersInjector<MyApplication> {
  private final MembersInjector<Application> supertypeInjector;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyApplication_MembersInjector(MembersInjector<Application> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(MyApplication instance) {
    // A null instance fails at once with this message, before either injection step runs.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    supertypeInjector.injectMembers(instance);
    // The field is set directly, so it must not be private in MyApplication.
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  public static MembersInjector<MyApplication> create(
      MembersInjector<Application> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyApplication_MembersInjector(supertypeInjector, sharedPreferencesProvider);}

  }

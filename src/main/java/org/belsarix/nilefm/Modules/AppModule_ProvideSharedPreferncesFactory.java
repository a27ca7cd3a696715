/*
 * Adapts AppModule's SharedPreferences provider to Dagger's Factory. get() asks the module on
 * every call, which looks up the application's default preferences, and throws a
 * NullPointerException if the module returns null, as the provider is not @Nullable.
 */
package org.belsarix.nilefm.Modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import java.util.Objects;

public final class AppModule_ProvideSharedPreferncesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvideSharedPreferncesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    SharedPreferences preferences = module.provideSharedPrefernces();
    Objects.requireNonNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new AppModule_ProvideSharedPreferncesFactory(module);
  }
}

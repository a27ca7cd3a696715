/*
 * Adapts AppModule's Retrofit provider to Dagger's Factory. get() calls the module every time, so
 * each call builds a new Retrofit, and a null result fails with a NullPointerException because the
 * binding is not marked @Nullable.
 */
package org.belsarix.nilefm.Modules;

import dagger.internal.Factory;

import java.util.Objects;

import retrofit2.Retrofit;

public final class AppModule_GetRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  public AppModule_GetRetrofitFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    Retrofit retrofit = module.getRetrofit();
    Objects.requireNonNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static Factory<Retrofit> create(AppModule module) {
    return new AppModule_GetRetrofitFactory(module);
  }
}

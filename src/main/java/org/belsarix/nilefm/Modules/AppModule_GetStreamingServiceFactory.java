/*
 * Adapts AppModule's StreamingService provider to Dagger's Factory. get() caches nothing, so each
 * call yields a new StreamingService, and a null from the module is rejected with a
 * NullPointerException since the provider is not marked @Nullable.
 */
package org.belsarix.nilefm.Modules;

import dagger.internal.Factory;

import java.util.Objects;

import org.belsarix.nilefm.Services.StreamingService;

public final class AppModule_GetStreamingServiceFactory implements Factory<StreamingService> {
  private final AppModule module;

  public AppModule_GetStreamingServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public StreamingService get() {
    StreamingService streamingService = module.getStreamingService();
    Objects.requireNonNull(streamingService, "Cannot return null from a non-@Nullable @Provides method");
    return streamingService;
  }

  public static Factory<StreamingService> create(AppModule module) {
    return new AppModule_GetStreamingServiceFactory(module);
  }
}

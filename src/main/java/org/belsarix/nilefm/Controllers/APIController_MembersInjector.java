/*
 * Dagger members injector that, when given any non-null APIController, stores the Retrofit from
 * its provider into the static APIController.retrofitObject, so one injection serves every static
 * endpoint method.
 */
package org.belsarix.nilefm.Controllers;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class APIController_MembersInjector implements MembersInjector<APIController> {
  private final Provider<Retrofit> retrofitObjectProvider;

  public APIController_MembersInjector(Provider<Retrofit> retrofitObjectProvider) {
    this.retrofitObjectProvider = retrofitObjectProvider;
  }

  public static MembersInjector<APIController> create(Provider<Retrofit> retrofitObjectProvider) {
    return new APIController_MembersInjector(retrofitObjectProvider);
  }

  @Override
  public void injectMembers(APIController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on each injection; APIController.create only triggers this while the field
    // is still null.
    APIController.retrofitObject = retrofitObjectProvider.get();
  }
}

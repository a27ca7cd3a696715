/*
 * Fills the one injectable field of a SettingsFragment: injectMembers first runs the injector
 * given for the Fragment supertype, then sets sharedPreferences from the provider.
 */
package org.belsarix.nilefm.Views;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SettingsFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null instance fails at once with this message, before either injector runs.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Supertype members are injected first, so the fragment's own field is set last.
    supertypeInjector.injectMembers(instance);
    // The provider is asked once per call, so each injection stores whatever instance it returns
    // at that moment.
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  public static MembersInjector<SettingsFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SettingsFragment_MembersInjector(supertypeInjector, sharedPreferencesProvider);
  }
}

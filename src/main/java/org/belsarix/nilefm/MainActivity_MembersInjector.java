/*
 * Dagger members injector for MainActivity: it first runs the injector for AppCompatActivity, then
 * stores a SharedPreferences from the provider in MainActivity's static field. Because that field
 * is static, each injection replaces the value shared by every MainActivity instance. The create
 * factory just wraps the two dependencies.
 */
package org.belsarix.nilefm;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {

  private final MembersInjector<AppCompatActivity>  supertypeInjector;
  private final Provider<SharedPreferences>  sharedPreferencesProvider;

  public MainActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Null is rejected up front, so neither injector runs on it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    MainActivity.sharedPreferences = sharedPreferencesProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, sharedPreferencesProvider);
  }
}

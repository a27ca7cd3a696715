/*
 * Dagger component contract, built from AppModule and singleton-scoped, that names each class able
 * to receive field injection.
 */
package org.belsarix.nilefm.Interfaces;

import dagger.Component;

import javax.inject.Singleton;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Modules.AppModule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.Services.AlarmJobIntentService;
import org.belsarix.nilefm.SettingsActivity;
import org.belsarix.nilefm.Views.SettingsFragment;

/**
 * Singleton scope lets the Singleton bindings from AppModule be held once per component instance.
 */
@Singleton
@Component(modules = AppModule.class)
public interface ApplicationComponent {
    /**
     * Dagger picks the overload by the argument's static type, so a subclass passed as one of
     * these types only gets that type's fields injected.
     */
    void inject(MainActivity activity);
    void inject(APIController controller);
    void inject(MyApplication application);
    void inject(AlarmJobIntentService service);
    void inject(SettingsFragment fragment);
    void inject(SettingsActivity settingsActivity);
}

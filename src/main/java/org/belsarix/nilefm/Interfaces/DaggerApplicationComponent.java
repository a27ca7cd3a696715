/*
 * Implements ApplicationComponent by wiring AppModule's factories into one members injector per
 * injectable class. The Builder must be given an AppModule before build, or build throws
 * IllegalStateException. The constructor runs initialize once; it wraps the Retrofit and
 * SharedPreferences factories in ScopedProvider, so each component hands out a single instance of
 * each, and then creates the injectors that pull from those shared providers. Each inject method
 * forwards its argument to the matching injector, which sets that instance's fields.
 */
package org.belsarix.nilefm.Interfaces;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import java.util.Objects;

import javax.inject.Provider;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.APIController_MembersInjector;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.MainActivity_MembersInjector;
import org.belsarix.nilefm.Modules.AppModule;
import org.belsarix.nilefm.Modules.AppModule_GetRetrofitFactory;
import org.belsarix.nilefm.Modules.AppModule_ProvideSharedPreferncesFactory;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.MyApplication_MembersInjector;
import org.belsarix.nilefm.Services.AlarmJobIntentService;
import org.belsarix.nilefm.Services.AlarmJobIntentService_MembersInjector;
import org.belsarix.nilefm.SettingsActivity;
import org.belsarix.nilefm.Views.SettingsFragment;
import org.belsarix.nilefm.Views.SettingsFragment_MembersInjector;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Scoped, so every APIController injected by this component receives the same Retrofit
     * instance.
     */
    private Provider<Retrofit> getRetrofitProvider;
    private MembersInjector<APIController> aPIControllerMembersInjector;
    /**
     * Scoped and shared by the MainActivity, AlarmJobIntentService, MyApplication and
     * SettingsFragment injectors, so all of them see one SharedPreferences instance.
     */
    private Provider<SharedPreferences> provideSharedPreferncesProvider;
    private MembersInjector<MainActivity> mainActivityMembersInjector;
    private MembersInjector<AlarmJobIntentService> alarmJobIntentServiceMembersInjector;
    private MembersInjector<MyApplication> myApplicationMembersInjector;
    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    /**
     * Private: instances come only from Builder.build, which has already checked that the module
     * is present.
     */
    private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is created before the injectors that capture it, because the
     * injectors receive the provider object at creation and would otherwise be handed a field that
     * is still null.
     */
    private void initialize(final Builder builder) {

        this.getRetrofitProvider =
                ScopedProvider.create(
                        AppModule_GetRetrofitFactory.create(
                                builder.appModule));

        this.aPIControllerMembersInjector =
                APIController_MembersInjector.create(this.getRetrofitProvider);

        this.provideSharedPreferncesProvider =
                ScopedProvider.create(
                        AppModule_ProvideSharedPreferncesFactory.create(
                                builder.appModule));

        // The first argument is the injector for superclass members; noOp means no fields declared
        // in the superclass get injected.
        this.mainActivityMembersInjector =
                MainActivity_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideSharedPreferncesProvider);

        this.alarmJobIntentServiceMembersInjector =
                AlarmJobIntentService_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideSharedPreferncesProvider);

        this.myApplicationMembersInjector =
                MyApplication_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideSharedPreferncesProvider);

        this.settingsFragmentMembersInjector =
                SettingsFragment_MembersInjector.create(
                        (MembersInjector) MembersInjectors.noOp(), this.provideSharedPreferncesProvider);
    }

    @Override
    public void inject(APIController controller) {
        aPIControllerMembersInjector.injectMembers(controller);
    }

    @Override
    public void inject(MainActivity activity) {
        mainActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(AlarmJobIntentService service) {
        alarmJobIntentServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(MyApplication application) {
        myApplicationMembersInjector.injectMembers(application);
    }

    /**
     * SettingsActivity has no injector of its own; noOp leaves the instance untouched, so this
     * call changes nothing.
     */
    @Override
    public void inject(SettingsActivity settingsActivity) {
        MembersInjectors.noOp().injectMembers(settingsActivity);
    }

    @Override
    public void inject(SettingsFragment fragment) {
        settingsFragmentMembersInjector.injectMembers(fragment);
    }

    /**
     * Fluent builder in which appModule is the only module accepted and the only one required.
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * Fails fast when appModule was never supplied, because every factory created in
         * initialize is built from that module.
         */
        public ApplicationComponent build() {
            if (appModule == null) {
                throw new IllegalStateException("appModule must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // Null is rejected here with a NullPointerException that names appModule, so the check
            // in build only catches a module that was never set.
            this.appModule = Objects.requireNonNull(appModule, "appModule");
            return this;
        }
    }
}

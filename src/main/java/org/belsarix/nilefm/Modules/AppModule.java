/*
 * Dagger module that supplies the app-wide singletons: the application's default
 * SharedPreferences, a Retrofit set up with the Gson converter for the API interfaces, and a
 * StreamingService.
 */
package org.belsarix.nilefm.Modules;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.Provides;

import javax.inject.Singleton;

import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.Services.StreamingService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class AppModule {

    private MyApplication app;


    /**
     * Has no path, so relative endpoint paths follow the host directly.
     */
    final String BASE_URL = "https://api.service.example";
    final String MEDIA_URL = "http://media.service.example";


    /**
     * The application is kept as the Context for the preferences lookup.
     */
    public AppModule(MyApplication app){
        this.app = app;
    }


    @Provides
    @Singleton
    SharedPreferences provideSharedPrefernces(){
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides
    @Singleton
    Retrofit getRetrofit(){
        return new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    }



    @Provides
    @Singleton
    StreamingService getStreamingService(){
        return new StreamingService();
    }

}

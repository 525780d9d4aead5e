package app.core.di

import app.core.components.result.MainRepository
import app.core.data.services.api.ApiService
import app.core.network.ApiClient
import com.elmerio.model.singleton.AppSettingsHolder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/** What Hilt hands the view models: Retrofit's ApiService on the app's HTTP client and store URL, and the repository that runs it. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    /**
     * One ApiService for the app's lifetime: the base URL is read once, when it is first built,
     * and Retrofit rejects one that does not end in "/".
     */
    @Provides
    @Singleton
    fun apiService(): ApiService = Retrofit.Builder()
        .baseUrl(settings.getInstance().`getBaseUrl$app_automation_appRelease`())
        .client(ApiClient.client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * The same repository is handed to every view model.
     */
    @Provides
    @Singleton
    fun mainRepository(): MainRepository = MainRepository()
}

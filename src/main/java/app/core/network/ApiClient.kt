package app.core.network

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.preference.PreferenceManager
import app.core.common.results.AnalyticsResult
import app.main.settings.CurrencyHelper
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.singleton.AppSettingsHolder
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.lang.reflect.Type
import java.net.URLConnection
import java.util.Locale

/**
 * The app's one HTTP client and the path every request class shares: the store's base URL from
 * AppSettingsHolder, the token, currency and language headers, JSON both ways through Gson, and the
 * answer as [AnalyticsResult] states.
 */
object ApiClient {
    /** Every request, this client's own and Retrofit's, carries the currency, language and token headers. */
    @JvmField
    val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder()
            .header("Currency", app?.let { CurrencyHelper.getCurrency(it) } ?: settings.getCurrency())
            .header("Accept-Language", Locale.getDefault().language)
            .apply { settings.getToken()?.let { header("Authorization", "Bearer $it") } }
            .build())
    }.build()

    /**
     * Default Gson, so null fields are left out of request bodies.
     */
    private val gson = Gson()
    /**
     * Every body that is not already a RequestBody goes as UTF-8 JSON.
     */
    private val jsonType = "application/json; charset=utf-8".toMediaType()
    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val settings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    /** The app, whose preferences keep the token; set as it starts. */
    @JvmField
    var app: Context? = null

    /** Forgets the customer's token: in memory, and in the preferences with its time. */
    fun forgetToken(context: Context?) {
        // Cleared in memory first, so the next request's interceptor sends no Authorization
        // header.
        settings.setToken(null)
        // Without a context, only the in-memory token is forgotten.
        context?.let { PreferenceManager.getDefaultSharedPreferences(it).edit().remove("token").remove("token_time").apply() }
    }

    /**
     * Sends one request ([path] relative to the base URL; a [body] makes it a POST, sent as JSON
     * unless it is a RequestBody already). A 200 answer is parsed into [model]; any other answer,
     * or none, is FAILED with the server's message. [onSuccess] gets the parsed answer on the
     * network thread before SUCCESS is delivered.
     */
    @JvmStatic
    @JvmOverloads
    fun request(
        type: Int,
        path: String,
        model: Type,
        query: Map<String, Any?> = emptyMap(),
        body: Any? = null,
        method: String = if (body == null) "GET" else "POST",
        onSuccess: ((Any) -> Unit)? = null
    ): LiveData<AnalyticsResult<*>> =
        liveData(Dispatchers.IO, block = RequestTask(type) { send(type, path, model, query, body, method, onSuccess) })

    /** A [file] as a multipart part's body, typed by its [name]'s extension. */
    fun fileBody(name: String, file: File): RequestBody =
        file.asRequestBody((URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream").toMediaType())

    /** The same request, sent on the calling thread: its SUCCESS or FAILED state. */
    internal fun send(
        type: Int, path: String, model: Type, query: Map<String, Any?> = emptyMap(), body: Any? = null,
        method: String = if (body == null) "GET" else "POST", onSuccess: ((Any) -> Unit)? = null
    ): AnalyticsResult<Any> = try {
        // The path is added to the base URL as text, so the base must end where the path can
        // follow. A URL that does not parse throws and ends FAILED.
        val url = (settings.getInstance().`getBaseUrl$app_automation_appRelease`() + path).toHttpUrl()
            .newBuilder().apply { query.forEach { (k, v) -> if (v != null) addQueryParameter(k, v.toString()) } }
            .build()
        // Null query values were skipped above. The body decides how it is sent: none, as given,
        // or as JSON.
        val requestBody = when (body) {
            null -> null
            is RequestBody -> body
            else -> gson.toJson(body).toRequestBody(jsonType)
        }
        // OkHttp refuses a POST or PATCH without a body and a GET with one. That is why body-less
        // POSTs pass an empty map, sent as "{}".
        val request = Request.Builder().url(url).method(method, requestBody).build()
        // use() closes the response, even when parsing throws.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string()
            // Only 200 counts as success; every other code, 201 or 204 included, goes the failure
            // way.
            if (response.code == 200) {
                // A body that does not parse into model throws, and the catch below turns it into
                // FAILED.
                val data: Any = gson.fromJson(text, model)
                // Runs inside the try: if onSuccess throws, the request ends FAILED instead of
                // SUCCESS.
                onSuccess?.invoke(data)
                // The alert text is the answer's own message when the model is a BaseModel,
                // otherwise null.
                AnalyticsResult(AnalyticsResult.Status.SUCCESS, data, type, (data as? BaseModel)?.message)
            } else {
                // A failure body that is not JSON leaves envelope null instead of throwing, so the
                // server's code is still checked when it can be.
                val envelope = runCatching { gson.fromJson(text, BaseModel::class.java) }.getOrNull()
                // The server no longer knows the token: the app forgets it too.
                if (envelope?.error?.code == "invalid_token") forgetToken(app)
                // The list of field errors wins over the plain message when the server sends both.
                AnalyticsResult(
                    AnalyticsResult.Status.FAILED, envelope, type,
                    envelope?.error?.arrayErrorMessages ?: envelope?.message
                )
            }
        }
    } catch (e: Exception) {
        // No answer, or one that does not parse: FAILED with no server text.
        AnalyticsResult(AnalyticsResult.Status.FAILED, null, type)
    }
}

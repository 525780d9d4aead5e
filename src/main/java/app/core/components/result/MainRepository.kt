package app.core.components.result

import com.elmerio.model.components.order.BaseModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import retrofit2.Call
import java.io.IOException

/** Runs the [app.core.data.services.api.ApiService] calls off the main thread. */
class MainRepository {

    /** Sends [call] on the IO threads: its parsed answer, or a failure that carries the server's text. */
    fun <T> requestAsync(call: Call<T>): Deferred<Result<T?>> = CoroutineScope(Dispatchers.IO).async {
        // Failures, whether thrown by the call or by the check below, become a failed Result, so
        // the Deferred itself completes normally.
        runCatching {
            val response = call.execute()
            if (!response.isSuccessful) {
                // An error body that is empty or does not parse leaves the envelope null. The
                // failure then has no message, and getErrorMessage falls back to the exception's
                // name.
                val envelope = runCatching { Gson().fromJson(response.errorBody()?.string(), BaseModel::class.java) }.getOrNull()
                throw IOException(envelope?.error?.arrayErrorMessages ?: envelope?.message)
            }
            // A successful answer with no body succeeds with null.
            response.body()
        }
    }

    /** The text a failed request shows: the server's, else the failure's own. */
    fun getErrorMessage(exception: Exception): String = exception.message ?: exception.toString()
}

package app.core.data.services.api

import com.elmerio.model.ResponseListModel
import com.elmerio.model.components.Comment
import com.elmerio.model.components.DynamicComponentSubData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The store's requests that Retrofit sends; [app.core.components.result.MainRepository] runs them. */
interface ApiService {

    /** A page of the brands whose names match [keyword] (all of them when it is empty). */
    @GET("brands")
    fun getBrands(
        @Query("q") keyword: String, @Query("page") page: Int, @Query("per_page") perPage: Int
    ): Call<ResponseListModel<DynamicComponentSubData>>

    /** A page of the published comments of a content page ([owner] "pages") or of a product ("products"). */
    @GET("{owner}/{id}/comments")
    fun getComments(@Path("owner") owner: String, @Path("id") id: String, @Query("page") page: Int): Call<ResponseListModel<Comment>>
}

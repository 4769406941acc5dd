/*
 * Retrofit endpoint that posts a JSON parameter object to configInfo and emits the raw response
 * body as an Observable.
 */
package app.api

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {

    @POST("configInfo")
    fun fetchConfigInfo(@Body paramMap: JsonObject): Observable<ResponseBody>
}

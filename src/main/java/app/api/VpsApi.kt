/*
 * Retrofit suspend calls that return parsed VpsModel types: the list and credential calls POST a
 * JSON body, the credential call goes to a full URL the caller supplies, and the location lookup
 * uses a fixed absolute address that ignores the base URL.
 */
package app.api

import com.evbevel.master.model.VpsModel
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface VpsApi {

    /**
     * get vps list from server!
     */
    @POST("vpslist")
    suspend fun fetchVpsList(@Body paramMap: JsonObject): VpsModel.Response

    /**
     * request vps credentials!
     */
    @POST
    suspend fun fetchCredential(@Url url: String, @Body params: JsonObject): VpsModel.Credential

    /**
     * get current region!
     */
    @GET("https://api.service.example/util/ipJson")
    suspend fun fetchIpLocation(): VpsModel.Location
}

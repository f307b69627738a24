/*
 * Retrofit service with one POST call that sends a string map as the request body and returns an
 * ExtendImageMultipartImpl of JsonObject.
 */
package app.network

import com.google.gson.JsonObject

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

import v2.ExtendImageMultipartImpl

interface AdvertApi {
    @POST("materialOperationClient/getHomeTopAdvert.htm")
    public abstract fun getHomeTopAdvert(@Body body: HashMap<String, String>): ExtendImageMultipartImpl<JsonObject>
}

/*
 * Declares four POST endpoints for the Retrofit client from ClientInstance. Each takes a prebuilt
 * JSON RequestBody and emits the reply through an RxJava Observable. Login sends no header and
 * maps its reply to LoginModel. The other three take an Authorization header value and return raw
 * response bodies.
 */
package com.dormerex.impact_sensor.network

import com.dormerex.impact_sensor.data.model.LoginModel
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface NetworkInterface {
    @POST("/impact/login/")
    fun loginUser(@Body jsonPacket: RequestBody): Observable<LoginModel>

    @POST("/impact/submit/")
    fun uploadReport(@Body jsonPacket: RequestBody,
                     @Header("Authorization") authHeader: String): Observable<ResponseBody>

    @POST("/impact/verify/")
    fun checkDeviceActivation(@Body jsonPacket: RequestBody,
                     @Header("Authorization") authHeader: String): Observable<ResponseBody>

    @POST("/impact/register/")
    fun uploadActivationReport(@Body jsonPacket: RequestBody,
                               @Header("Authorization") authHeader: String): Observable<ResponseBody>
}

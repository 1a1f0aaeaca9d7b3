/*
 * Declares the server endpoints as Retrofit calls. Each returned Call does nothing until it is
 * enqueued or executed, and Gson fills the named model from the JSON body.
 */
package com.norrerio.cscfrt.retrofit;

import com.norrerio.cscfrt.model.MobileCheckres;
import com.norrerio.cscfrt.model.NMSModel;
import com.norrerio.cscfrt.model.Notification;
import com.norrerio.cscfrt.model.OTPCheck;
import com.norrerio.cscfrt.model.PostData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back-end server's calls. Lists are read with GET, so OkHttp's cache can serve them; checks
 * and updates are posted as forms. An update sends its JSON text as "data" and the md5 of that
 * text as "sign".
 */
public interface GetDataService {

    @FormUrlEncoded
    @POST("user_check")
    Call<MobileCheckres> doGetUserCheck(@Field("mobile") String mobile);

    /**
     * The OTP check also carries a device id, unlike the login check below, which sends the mobile
     * number alone; both answer with OTPCheck.
     */
    @FormUrlEncoded
    @POST("otp_check")
    Call<OTPCheck> doGetOTPCheck(@Field("mobile") String mobile, @Field("otp") String otp, @Field("device_id") String device_id);

    @FormUrlEncoded
    @POST("login_check")
    Call<OTPCheck> doCheckLogin(@Field("mobile") String mobile);

    /**
     * The NMS and local ticket lists take a site and a user as query parameters, which puts both
     * into the URL that the cache keys on.
     */
    @GET("nms_tt")
    Call<NMSModel> getNMSTT(@Query("site_id") String site_id, @Query("user_id") String user_id);

    @GET("nms_tt_attended")
    Call<NMSModel> getNMSTTFF(@Query("site_id") String site_id, @Query("user_id") String user_id);

    @FormUrlEncoded
    @POST("nms_tt_update")
    Call<PostData> NMSTTUpdate(@Field("data") String data, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("nms_tt_attend")
    Call<PostData> NMSTTAttend(@Field("data") String data, @Field("sign") String sign);

    @GET("notification")
    Call<Notification> getNotification(@Query("site_id") String site_id, @Query("user_id") String user_id);

    @GET("local_tt")
    Call<NMSModel> getLocalTT(@Query("site_id") String site_id, @Query("user_id") String user_id);

    @GET("local_tt_closed")
    Call<NMSModel> getLocalTTClosed(@Query("site_id") String site_id, @Query("user_id") String user_id);

    /**
     * Unlike the other lists, the forwarded local tickets are asked for by site only, so every
     * user of a site gets the same list.
     */
    @GET("local_tt_forwarded")
    Call<NMSModel> getlocalTTFF(@Query("site_id") String site_id);

    @FormUrlEncoded
    @POST("local_tt_update")
    Call<PostData> LocalTTUpdate(@Field("data") String data, @Field("sign") String sign);
}

/*
 * Retrofit endpoints for the merchant server. Each method posts its arguments as URL-encoded form
 * fields, under the names given in @Field, to a path relative to the client's base URL. Nothing is
 * sent until the returned Call is enqueued or executed. The reply is parsed into a BaseModel
 * around the payload type, and MyCallBack hands that body on, or null on an HTTP error or failure.
 * Every call carries merchant_id. Payment takes two calls in order: getChecksum4Ewallet opens the
 * order, then verifychecksum sends back the gateway's reply fields with the same user, top-up and
 * booklet ids.
 */
package com.GarsaTro.eWards.network;

import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.BookMainmodel;
import com.GarsaTro.eWards.models.CouponItem;
import com.GarsaTro.eWards.models.MenuDataModel;
import com.GarsaTro.eWards.models.OutletMainmodel;
import com.GarsaTro.eWards.models.PayCHeckSum;
import com.GarsaTro.eWards.models.RecentOptMainmodel;
import com.GarsaTro.eWards.models.TopupMainModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The merchant server's calls. Every call is a form POST answered with a BaseModel.
 */
public interface ApiService {

    /**
     * Needs only the merchant id. The payload is a ThemeModel, whose string fields Gson fills by
     * key name.
     */
    @FormUrlEncoded
    @POST("theme")
    Call<BaseModel<ThemeModel>> getTheme(@Field("merchant_id") String merchantId);

    /**
     * Unlike the other user calls, this one picks out the user by mobile number rather than
     * user_id, and also sends a device type and token.
     */
    @FormUrlEncoded
    @POST("user_refresh")
    Call<BaseModel<UserDetailsMainMOdel>> userDataRefresh(@Field("merchant_id") String merchantId,
                                                          @Field("mobile") String mobile,
                                                          @Field("device_type") String deviceType,
                                                          @Field("token") String token);

    /**
     * Posts every profile field as its own form value in one request. The int userId goes out as
     * decimal text, and dob and anniversary_date are passed through as given.
     */
    @FormUrlEncoded
    @POST("update_user")
    Call<BaseModel<UserDetailsMainMOdel>> updateUserHome(@Field("merchant_id") String merchantId,
                                                         @Field("user_id") int userId,
                                                         @Field("name") String name,
                                                         @Field("address") String address,
                                                         @Field("pincode") String pincode,
                                                         @Field("marital") String marital,
                                                         @Field("dob") String dob,
                                                         @Field("anniversary_date") String anniversary,
                                                         @Field("email") String email,
                                                         @Field("gender") String gender);

    /**
     * Asks for the merchant's outlet list with no user or outlet filter.
     */
    @FormUrlEncoded
    @POST("outlets")
    Call<BaseModel<OutletMainmodel>> getOutlets(@Field("merchant_id") String merchantId);

    /**
     * Picks out the user by numeric user_id within the merchant.
     */
    @FormUrlEncoded
    @POST("recent_otp")
    Call<BaseModel<RecentOptMainmodel>> getRecentOtP(@Field("merchant_id") String merchantId,
                                                     @Field("user_id") int userId);

    /**
     * The payload type is itself a BaseModel, so the reply is a wrapper inside a wrapper. The
     * float rating is posted as text, so 4.5 goes out as "4.5".
     */
    @FormUrlEncoded
    @POST("rating")
    Call<BaseModel<BaseModel>> sendRating(@Field("merchant_id") String merchantId,
                                          @Field("user_id") int userId,
                                          @Field("speciality_id") int specialityId,
                                          @Field("rating") float rating,
                                          @Field("outlet_id") int outletId,
                                          @Field("comment") String comment,
                                          @Field("type") String type);

    /**
     * Top-up offers are asked for per outlet, so a different outlet_id can give a different list.
     */
    @FormUrlEncoded
    @POST("topups")
    Call<BaseModel<TopupMainModel>> getTopUpList(@Field("merchant_id") String merchantId,
                                                 @Field("outlet_id") int outletId);

    /**
     * Booklets are also asked for per outlet id.
     */
    @FormUrlEncoded
    @POST("booklets")
    Call<BaseModel<BookMainmodel>> getBooklets(@Field("merchant_id") String merchantId,
                                               @Field("outlet_id") int outletId);

    /**
     * The menu is asked for per outlet id, like top-ups and booklets.
     */
    @FormUrlEncoded
    @POST("menu")
    Call<BaseModel<MenuDataModel>> getMenu(@Field("merchant_id") String merchantId,
                                           @Field("outlet_id") int outletId);

    /**
     * Unlike the other calls, the payload is a bare list of CouponItem and not a dedicated model
     * class.
     */
    @FormUrlEncoded
    @POST("coupons")
    Call<BaseModel<List<CouponItem>>> getCoupons(@Field("merchant_id") String merchantId,
                                                 @Field("user_id") int userId);

    /**
     * Opens an order for a top-up ("0" for none) or a booklet ("0" for none).
     */
    @FormUrlEncoded
    @POST("checksum")
    Call<BaseModel<PayCHeckSum>> getChecksum4Ewallet(@Field("merchant_id") String merchantId,
                                                     @Field("user_id") int userId,
                                                     @Field("mobile") String mobile,
                                                     @Field("email") String email,
                                                     @Field("topup_id") String topupId,
                                                     @Field("booklet_id") String bookletId);

    /**
     * Hands the gateway's answer to the server, which checks it against the open order.
     */
    @FormUrlEncoded
    @POST("verify_checksum")
    Call<BaseModel> verifychecksum(@Field("GATEWAYNAME") String gatewayName,
                                   @Field("RESPMSG") String respMsg,
                                   @Field("BANKNAME") String bankName,
                                   @Field("PAYMENTMODE") String paymentMode,
                                   @Field("RESPCODE") String respCode,
                                   @Field("MID") String mid,
                                   @Field("TXNID") String txnId,
                                   @Field("TXNAMOUNT") String txnAmount,
                                   @Field("ORDERID") String orderId,
                                   @Field("CURRENCY") String currency,
                                   @Field("STATUS") String status,
                                   @Field("BANKTXNID") String bankTxnId,
                                   @Field("TXNDATE") String txnDate,
                                   @Field("CHECKSUMHASH") String checksumHash,
                                   @Field("user_id") int userId,
                                   @Field("merchant_id") String merchantId,
                                   @Field("mobile") String mobile,
                                   @Field("topup_id") String topupId,
                                   @Field("booklet_id") String bookletId,
                                   @Field("email") String email);
}

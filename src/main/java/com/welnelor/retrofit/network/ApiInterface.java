/*
 * Declares the Retrofit endpoints for cylinder ordering and saved-card management. Each method
 * takes the full Authorization header value plus the company id for the path, and returns a Call
 * that the caller must enqueue or execute. Bodies are serialized and replies parsed by the Gson
 * converter that RetrofitNetwork installs.
 */
package com.welnelor.retrofit.network;

import com.welnelor.Model.DeleteStripeCard;
import com.welnelor.Model.GetStripeCards.Datum;
import com.welnelor.Model.GetStripeCards.GetStripeCardsList;
import com.welnelor.Model.ProductDetails;
import com.welnelor.retrofit.models.DeleteStripeModel;
import com.welnelor.retrofit.models.GetFuelCylinder;
import com.welnelor.retrofit.models.StripeTokenModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Portal calls for propane cylinder products and saved Stripe cards; auth is "Bearer " + token.
 */
public interface ApiInterface {

    @GET("api/v2/companies/{companyId}/fuel_cylinders")
    Call<ArrayList<GetFuelCylinder>> getFuelCylinder(@Header("Authorization") String auth, @Path("companyId") String companyId);

    /**
     * Products of one cylinder fuel. The int id is written into the path as decimal text, so 5
     * gives …/fuel_cylinders/5/products.
     */
    @GET("api/v2/companies/{companyId}/fuel_cylinders/{fuelCylinderId}/products")
    Call<ArrayList<ProductDetails>> getProductDetail(@Header("Authorization") String auth, @Path("companyId") String companyId,
                                                     @Path("fuelCylinderId") int fuelCylinderId);

    @GET("api/v2/companies/{companyId}/stripe_cards")
    Call<GetStripeCardsList> getCardDetails(@Header("Authorization") String auth, @Path("companyId") String companyId);

    @POST("api/v2/companies/{companyId}/stripe_cards")
    Call<Datum> addCardDetails(@Header("Authorization") String auth, @Path("companyId") String companyId,
                               @Body StripeTokenModel stripeTokenModel);

    /**
     * Deleting a card is a POST to a /delete path with the card id in the body, not an HTTP
     * DELETE.
     */
    @POST("api/v2/companies/{companyId}/stripe_cards/delete")
    Call<DeleteStripeCard> deleteCardDetails(@Header("Authorization") String auth, @Path("companyId") String companyId,
                                             @Body DeleteStripeModel deleteStripeModel);
}

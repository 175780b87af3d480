package com.GarsaTro.eWards.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service for the merchant server. Callbacks arrive on the main thread.
 */
public class ApiManager {
    /**
     * The server's address: the backend stand-in on this machine unless a run points it
     * elsewhere.
     */
    public static String BASE_URL = "http://localhost:8080/";

    public ApiService service = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);
}

/*
 * Declares the Retrofit GET that searches feeds by query text, sending the wanted result count as
 * a string.
 */
package com.wellaren.feedly;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Feedly feed search.
 */
public interface FeedlyService {
    @GET("/v3/search/feeds")
    Call<FeedlySearchResponse> search(@Query("query") String query, @Query("count") String count);
}

package com.galbelia.galbelia.helper;

import com.galbelia.galbelia.data.FreeVideoCategory;
import com.galbelia.galbelia.data.Videos;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit calls of the video website, relative to its "websiteapi/" base URL. Both answers are
 * JSON arrays; getVideos pages are 1-based and past the last page the list is empty.
 */
public interface WebSiteApi {

    @GET("getFreeVideoCategory")
    Call<List<FreeVideoCategory>> getFreeCategory();

    /**
     * Every query value is a String; Retrofit leaves out a query whose value is null, so a null
     * search sends no search parameter.
     */
    @GET("getVideos")
    Call<List<Videos>> getVideos(@Query("category_id") String category_id,
                                 @Query("limit") String limit,
                                 @Query("page") String page,
                                 @Query("search") String search);
}

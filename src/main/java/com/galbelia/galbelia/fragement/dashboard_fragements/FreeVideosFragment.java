/*
 * Shows a horizontal row of free video categories and a vertical list of the selected category's
 * videos, fetched with Retrofit in pages of 20. onCreateView sets up both lists and starts the
 * category fetch, whose success selects the first category and requests page 1. Scrolling the
 * video list to its end raises current_page and asks for the next page; a category tap resets
 * paging to 1, cancels any page in flight and asks again. The isLoading flag, current_page,
 * videosCall and the shared videos list link these paths, and a failed page moves the counter
 * back.
 */
package com.galbelia.galbelia.fragement.dashboard_fragements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.activity.VideoPlayerActivity;
import com.galbelia.galbelia.adapter.FreeVideoCategoryAdapter;
import com.galbelia.galbelia.adapter.VideosAdapter;
import com.galbelia.galbelia.data.FreeVideoCategory;
import com.galbelia.galbelia.data.Videos;
import com.galbelia.galbelia.helper.WebSiteApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("ALL")
public class FreeVideosFragment extends Fragment implements VideosAdapter.OnVideoClickListener, FreeVideoCategoryAdapter.OnVideoItemClickListener {

    private ProgressBar progress_bar;
    private RecyclerView sub_cat_rv, videos_rv;
    /**
     * Backs the category adapter, so a tapped position indexes straight into this list.
     */
    private ArrayList<FreeVideoCategory> freeVideoCategories;
    /**
     * One list is shared across pages: each page's results are appended to it, and onVideoClick
     * indexes into it by adapter position.
     */
    private ArrayList<Videos> videos;
    private Context context;
    private VideosAdapter videosAdapter;
    private FreeVideoCategoryAdapter freeVideoCategoryAdapter;
    private static final String TAG = "FreeVideosFrag";
    /**
     * The selected category, whose id is sent with every page request and passed on to the player.
     */
    private FreeVideoCategory freeVideoCategory;

    //Pagination
    private String current_page = "1";
    /**
     * Set only when the user drags the list, so reaching the end without a touch scroll does not
     * request a page; cleared once the end is reached.
     */
    private boolean isScrolling = false;
    private boolean isLoading = false;
    /**
     * Kept so that a category tap can cancel the page request still loading.
     */
    private Call<List<Videos>> videosCall;


    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View myView = inflater.inflate(R.layout.fragment_free_videos, container, false);
        context = inflater.getContext();

        freeVideoCategories = new ArrayList<>();
        videos = new ArrayList<>();

        progress_bar = myView.findViewById(R.id.progress_bar);
        sub_cat_rv = myView.findViewById(R.id.sub_cat_rv);
        videos_rv = myView.findViewById(R.id.videos_rv);


        // Categories scroll sideways while videos scroll vertically; the scroll listener below
        // casts to LinearLayoutManager, so the videos list must keep this manager.
        sub_cat_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        videos_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        videos_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // The end is reached when the first visible position plus the visible child count
                // equals the item count; for example, 5 children shown from position 15 of 20
                // items gives 5 + 15 = 20.
                if (isScrolling && (visibleItemCount + pastVisibleItems) == totalItemCount) {
                    isScrolling = false;
                    // The page on its way is the one wanted, so the counter is not moved past it.
                    if (isLoading) {
                        return;
                    }

                    try {
                        // The page number is kept as a string; "1" becomes "2". If parsing fails,
                        // the counter stays unchanged and the same page is asked for again.
                        current_page = String.valueOf(Integer.parseInt(current_page) + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    progress_bar.setVisibility(View.VISIBLE);
                    populateVideosCategory();
                }
            }
        });


        populateCategory();


        return myView;
    }

    private void populateCategory() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.learning-portal.example/websiteapi/").addConverterFactory(GsonConverterFactory.create()).build();
        WebSiteApi api = retrofit.create(WebSiteApi.class);

        Call<List<FreeVideoCategory>> call = api.getFreeCategory();
        call.enqueue(new Callback<List<FreeVideoCategory>>() {

            @Override
            public void onResponse(@NonNull Call<List<FreeVideoCategory>> call, @NonNull Response<List<FreeVideoCategory>> response) {
                List<FreeVideoCategory> body = response.body();
                // An error status has no body: it is reported as a failure.
                if (body == null) {
                    // Routing through onFailure hides the progress bar and shows the HTTP error
                    // message.
                    onFailure(call, new HttpException(response));
                    return;
                }

                freeVideoCategories.clear();
                freeVideoCategories.addAll(body);

                freeVideoCategoryAdapter = new FreeVideoCategoryAdapter(context, freeVideoCategories);
                sub_cat_rv.setAdapter(freeVideoCategoryAdapter);
                freeVideoCategoryAdapter.setOnItemClicklistener(FreeVideosFragment.this);
                // The first category is selected by default, which needs the response to hold at
                // least one category.
                freeVideoCategory = freeVideoCategories.get(0);

                // Loads page 1 of the selected category's videos; current_page is still "1" at
                // this point.
                populateVideosCategory();
            }

            @Override
            public void onFailure(@NonNull Call<List<FreeVideoCategory>> call, @NonNull Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void populateVideosCategory() {

        // Guards against overlapping requests while a page is in flight; both onResponse and
        // onFailure reset the flag, so a failed page does not block later scrolling. A category
        // tap cancels the page in flight first.
        if(isLoading)
            return;

        isLoading = true;

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.learning-portal.example/websiteapi/").addConverterFactory(GsonConverterFactory.create()).build();
        WebSiteApi api = retrofit.create(WebSiteApi.class);

        // Sends the category id, a page size of "20", the current page number and an empty string
        // as the last argument.
        Call<List<Videos>> call = api.getVideos(freeVideoCategory.getId(), "20", current_page, "");
        // Stored before enqueue, so a category tap made while this page loads can cancel this
        // exact call.
        videosCall = call;
        call.enqueue(new Callback<List<Videos>>() {

            @Override
            public void onResponse(@NonNull Call<List<Videos>> call, @NonNull Response<List<Videos>> response) {

                List<Videos> body = response.body();
                // An error status has no body: it is reported as a failure.
                if (body == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (current_page == "1") {
                    videos.clear();
                }


                // New results are appended, so pages build up in request order.
                videos.addAll(body);

                // Later pages only refresh the existing adapter; the first page, or a missing
                // adapter, gets a new adapter bound to the same shared list.
                if (videosAdapter != null && !current_page.equals("1")) {
                    videosAdapter.notifyDataSetChanged();
                } else {
                    videosAdapter = new VideosAdapter(context, videos);
                    videos_rv.setAdapter(videosAdapter);
                }

                videosAdapter.setOnItemClicklistener(FreeVideosFragment.this);

                progress_bar.setVisibility(View.GONE);
                // Cleared only after the list is updated, so a scroll during the update cannot
                // start an overlapping request.
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<List<Videos>> call, @NonNull Throwable t) {
                // A category tap cancelled this page; the tapped category's page is loading.
                if (call.isCanceled()) {
                    // Returns without touching isLoading or current_page, because the tap has
                    // already reset both and may have started a new request.
                    return;
                }
                // The page was not loaded, so the next scroll to the end asks for it again.
                if (!current_page.equals("1")) {
                    // If page "3" fails, the counter goes back to "2", and the next scroll to the
                    // end raises it to "3" again. Page 1 is never moved below 1.
                    current_page = String.valueOf(Integer.parseInt(current_page) - 1);
                }
                progress_bar.setVisibility(View.GONE);
                isLoading = false;
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onVideoClick(int position) {
        // Opens the player with the tapped Videos item and the current category id.
        startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("video", videos.get(position))
                .putExtra("id", freeVideoCategory.getId()));
    }

    @Override
    public void onVideoCategoryClick(int position) {
        // Switching category restarts paging at page 1, cancels the page still loading and
        // empties the list before the new request, so videos from the previous category are not
        // shown under the new one.
        current_page = "1";
        if (isLoading) {
            videosCall.cancel();
            isLoading = false;
        }
        // Clearing before the new request means the old category's videos are gone even if the new
        // page fails.
        videos.clear();
        if (videosAdapter != null) {
            videosAdapter.notifyDataSetChanged();
        }
         freeVideoCategory = freeVideoCategories.get(position);
        progress_bar.setVisibility(View.VISIBLE);
        // isLoading is false here, either from the last response or from the cancel above, so this
        // request is not skipped.
        populateVideosCategory();
    }
}

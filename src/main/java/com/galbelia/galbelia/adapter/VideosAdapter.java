/*
 * Lists videos in a RecyclerView with name, thumbnail, rating, view count and date, and reports
 * taps to an optional OnVideoClickListener. It also highlights the row whose position equals
 * isPlayingPosition. onBindViewHolder hands each bind to the holder's onBind, which fills every
 * view from the Videos at that position and loads the thumbnail with Glide. The playing position
 * and the listener are adapter state that each holder reads during bind and click.
 */
package com.galbelia.galbelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galbelia.galbelia.R;
import com.galbelia.galbelia.data.Videos;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VideosAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private ArrayList<Videos> videos;
    private OnVideoClickListener mListener;
    /**
     * The default -1 is below every list index, so no row matches it until a real position is set.
     */
    private int isPlayingPosition = -1;
    public VideosAdapter(Context context, ArrayList<Videos> videos)
    {
        this.context = context;
        this.videos = videos;
    }
    public VideosAdapter(Context context, ArrayList<Videos> videos, int isPlayingPosition)
    {
        this.context = context;
        this.videos = videos;
        this.isPlayingPosition = isPlayingPosition;
    }
    /**
     * Only stores the value; rows already drawn keep their background until they are bound again.
     */
    public void setIsPlayingPosition(int position)
    {
        isPlayingPosition = position;
    }

    public interface OnVideoClickListener
    {
        void onVideoClick(int position);
    }
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() :  0;
    }

    /**
     * The field is read at click time, so a listener set after rows are bound still receives their
     * taps. With none set, taps do nothing.
     */
    public void setOnItemClicklistener(OnVideoClickListener listener)
    {
        mListener = listener;
    }
    public class ViewHolder extends BaseViewHolder
    {
        TextView video_name, ratings, video_views, video_date;
        ImageView video_image;
        RatingBar ratingBar;

        public ViewHolder(View v)
        {
            super(v);
            video_name = v.findViewById(R.id.video_name);
            video_image = v.findViewById(R.id.video_image);
            ratingBar = v.findViewById(R.id.ratingBar);
            ratings = v.findViewById(R.id.ratings);
            video_date = v.findViewById(R.id.video_date);
            video_views = v.findViewById(R.id.video_views);
        }

        @Override
        protected void clear() {
            // The date is not reset here, as onBind always sets it. The white background undoes the
            // grey highlight set in onBind.
            video_name.setText("");
            ratingBar.setRating(0);
            ratings.setText("");
            video_image.setImageDrawable(null);
            video_views.setText("");
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            Videos video = videos.get(position);

            video_name.setText(video.getHeading());
            // A null or empty thumbnail name loads a fixed placeholder image from the same base
            // address instead.
            if(video.getThumbnail() != null && !video.getThumbnail().isEmpty())
            {
                Glide.with(context).load("https://www.media-host.example/thumbnail/" + video.getThumbnail()).into(video_image);
            }
            else
            {
                Glide.with(context).load("https://www.media-host.example/thumbnail/" + "no-thumbnail.jpg").into(video_image);
            }
            // With a null rating, the rating bar and its text stay as clear() left them: no stars
            // and no text.
            if(video.getRating() != null)
            {
                ratingBar.setRating(Float.valueOf(video.getRating()));
                // The count is formatted with US digit grouping, so a rating of 4.5 with 1200
                // ratings reads "4.5 ( 1,200 Ratings)".
                ratings.setText("" + video.getRating() + " ( "+ NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(video.getTotal_rating_count())) +" Ratings)");
            }
            // Always set, with the same grouping: 12345 views shows as "12,345 Views".
            video_views.setText(""+NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(video.getTotalViews())) + " Views");
            video_date.setText(video.getDateCreate());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null)
                    {
                        // Reports the holder's position at tap time rather than the position
                        // captured at bind.
                        mListener.onVideoClick(getCurrentPosition());
                    }

                }
            });
            // Only the matching row gets the grey background here; other rows are not recoloured
            // in onBind.
            if(isPlayingPosition == getCurrentPosition())
            {
                itemView.setBackgroundColor(Color.parseColor("#c6c6c6"));
            }

        }
    }
}

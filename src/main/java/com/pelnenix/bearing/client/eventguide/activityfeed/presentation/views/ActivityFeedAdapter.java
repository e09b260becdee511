/*
 * Reads straight from the model's own data list, so the row count and the bound items follow
 * whatever the model last loaded. updateItem changes that same list in place and redraws one row.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.models.ActivityFeedModel;
import com.pelnenix.bearing.client.model.FeedItem;

/**
 * One row per loaded feed item: its author, text and like count.
 */
public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedAdapter.FeedItemViewHolder> {
    private final ActivityFeedModel model;
    private final Activity activity;

    public ActivityFeedAdapter(ActivityFeedModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }

    @NonNull
    @Override
    public FeedItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_activity_feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedItemViewHolder holder, int position) {
        // Position indexes the model's list directly; it must agree with the count last reported
        // to RecyclerView.
        FeedItem item = model.getData().get(position);
        holder.author.setText(item.getAuthor());
        holder.text.setText(item.getText());
        // The like count is the format argument of the activity_feed_likes string resource.
        holder.likes.setText(activity.getString(R.string.activity_feed_likes, item.getLikeCount()));
    }

    @Override
    public int getItemCount() {
        return model.getData().size();
    }

    /**
     * Replaces the loaded item equal to the given one and redraws its row.
     */
    public void updateItem(FeedItem item) {
        // indexOf matches through FeedItem.equals. An item that is not loaded (index -1) is
        // ignored. Because getData returns the model's own list, the replacement stays in the
        // model.
        int index = model.getData().indexOf(item);
        if (index >= 0) {
            model.getData().set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Finds the three text views once per inflated row, so binding does no view lookups.
     */
    static class FeedItemViewHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView text;
        final TextView likes;

        FeedItemViewHolder(View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.feed_item_author);
            text = itemView.findViewById(R.id.feed_item_text);
            likes = itemView.findViewById(R.id.feed_item_likes);
        }
    }
}

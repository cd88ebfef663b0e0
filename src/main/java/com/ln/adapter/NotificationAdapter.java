/*
 * Binds a list of notification items to RecyclerView rows. The adapter keeps the caller's list
 * rather than a copy, so row count and content follow whatever that list holds when the view asks,
 * and whoever changes the list must notify the adapter afterwards. Each row is inflated from
 * item_notification, its five child views are found once in the ViewHolder, and onBindViewHolder
 * then only copies one item's fields into them.
 */
package com.ln.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreenslider.R;
import com.ln.model.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NotificationItem> notifications;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.icon.setImageDrawable(item.getAppIcon());
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getText());
        holder.time.setText(item.getTime());
        // The large icon is null unless setLargeIcon was called on the item, so a row can be bound
        // with no bitmap.
        holder.largeIcon.setImageBitmap(item.getLargeIcon());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Caches the child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, largeIcon;
        TextView title, text, time;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            largeIcon = (ImageView) view.findViewById(R.id.largeIcon);
            title = (TextView) view.findViewById(R.id.title);
            text = (TextView) view.findViewById(R.id.text);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}

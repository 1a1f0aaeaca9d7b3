/*
 * Shows notifications with a title, a date, an expandable HTML message and an optional image that
 * opens full-screen when tapped. Each call to getView inflates a new row. Collapse state is kept
 * per position so expanded messages stay expanded after scrolling.
 */
package com.norrerio.cscfrt;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.norrerio.cscfrt.model.Notification_List;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification_List> {

    /**
     * Maps list position to collapsed state; ExpandableTextView reads and updates it, which keeps
     * state across the fresh row built on each getView.
     */
    private final SparseBooleanArray mCollapsedStatus;
    List<Notification_List> item_list = new ArrayList<>();

    public NotificationAdapter(Context context, int resource, List<Notification_List> objects) {
        super(context, resource, objects);
        this.item_list = objects;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent makes the root's layout parameters from the XML ignored.
        View listItem = layoutInflater.inflate(R.layout.notification_item, null);
        TextView txtTitle = listItem.findViewById(R.id.title);
        ImageView image = listItem.findViewById(R.id.img);
        TextView txtTime = listItem.findViewById(R.id.alerttime);
        ExpandableTextView expMessage = listItem.findViewById(R.id.expand_text_view);

        txtTitle.setText(item_list.get(position).getTitle());
        txtTime.setText("Date:"+item_list.get(position).getTime());
        expMessage.setText(Html.fromHtml(item_list.get(position).getMessage()), mCollapsedStatus, position);

        // "No image" is the value that marks a notification without an image; any other value is
        // treated as an image URL.
        if(!item_list.get(position).getImage().equals("No image")){
            image.setVisibility(View.VISIBLE);
            // Spaces are encoded as %20 for loading, so "a b.jpg" becomes "a%20b.jpg"; the click
            // handler passes the unencoded value on to ImageShow.
            Picasso.get().load(item_list.get(position).getImage().replace(" ","%20")).into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),ImageShow.class);
                    intent.putExtra("img",item_list.get(position).getImage());
                    getContext().startActivity(intent);
                }
            });

        }else {
            image.setVisibility(View.GONE);
        }


        return listItem;

    }
}

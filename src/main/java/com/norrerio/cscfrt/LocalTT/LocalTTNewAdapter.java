/*
 * Shows each ticket as a freshly inflated row with labelled HTML text for its ID, date, detail,
 * priority, category, district and GP. A status block appears only when the team has already
 * updated the ticket. Tapping area two starts AttendTT for a result with request code 1 through
 * the hosting Activity, passing the ticket's fields and the row position. The adapter reads rows
 * from the exact list it was given, so edits the caller makes to that list appear after
 * notifyDataSetChanged.
 */
package com.norrerio.cscfrt.LocalTT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrerio.cscfrt.R;
import com.norrerio.cscfrt.model.NmdticketList;

import java.util.ArrayList;
import java.util.List;

public class LocalTTNewAdapter extends ArrayAdapter<NmdticketList> {
    private Context mContext;
    /**
     * Replaced in the constructor by the caller's own list (the same reference, not a copy), so
     * row positions here match positions in the fragment's list_item.
     */
    private List<NmdticketList> list_item = new ArrayList<>();
    SharedPreferences sh_tt_id;
    SharedPreferences meter_report;

    public LocalTTNewAdapter(Context context, ArrayList<NmdticketList> list) {
        super(context, 0, list);
        mContext = context;

        list_item = list;

        sh_tt_id = mContext.getSharedPreferences("tt_id", Context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so visibility set
        // below never carries over from another ticket's row.
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.local_list, parent, false);

        final NmdticketList currentItem = list_item.get(position);

        TextView tt_text = listItem.findViewById(R.id.tt_id);
        TextView date = listItem.findViewById(R.id.date);
        TextView alarm_name = listItem.findViewById(R.id.alarm_name);
        TextView priority = listItem.findViewById(R.id.priority);
        TextView alarm_category = listItem.findViewById(R.id.alarm_category);
        TextView location = listItem.findViewById(R.id.location);
        TextView status = listItem.findViewById(R.id.status);
        TextView date_time = listItem.findViewById(R.id.update_on);
        TextView status_update = listItem.findViewById(R.id.status_update);
        TextView txt_status = listItem.findViewById(R.id.txt_status);

        RelativeLayout one = listItem.findViewById(R.id.one);
        RelativeLayout two = listItem.findViewById(R.id.two);

        // Html.fromHtml renders the label inside the b tags in bold, and the ticket value follows
        // as plain text.
        tt_text.setText(Html.fromHtml("<b> Ticket ID: </b>" + list_item.get(position).getTicket_id()));
        date.setText(Html.fromHtml("<b> Date: </b>" + currentItem.getAlarm_occured_time()));
        alarm_name.setText(Html.fromHtml("<b> Detail: </b>" + currentItem.getDetail()));
        priority.setText(Html.fromHtml("<b> Priority: </b>" + currentItem.getAlarm_severity()));

        // getAlarm_category must be non-null here because toUpperCase is called on it directly.
        alarm_category.setText(Html.fromHtml(currentItem.getAlarm_category().toUpperCase()));
        location.setText(Html.fromHtml("<b> District: </b>" + currentItem.getDstrict() + "<b> GP: </b>" + currentItem.getPanchayat()));
        // Only the string "1" marks a ticket the team has updated, and the value must be non-null
        // for equals to be called on it; any other value, for example "0", hides the status, date,
        // txt_status and status_update views.
        if (currentItem.getUpdated_by_team_status().equals("1")) {
            status.setVisibility(View.VISIBLE);
            date_time.setVisibility(View.VISIBLE);

            date_time.setText(currentItem.getStatus_on());
            status_update.setText(currentItem.getOnt_reason());

            txt_status.setVisibility(View.VISIBLE);
            // Empty strings count as absent here. With reason "X" and remarks "Y" the text is "X
            // (Y)"; with only "X" it is "X"; with only "Y" it is "Pending (Y)"; with neither it is
            // "Pending".
            if ((currentItem.getRemarks() != null && !currentItem.getRemarks().isEmpty()) && currentItem.getOnt_reason() != null && !currentItem.getOnt_reason().isEmpty()) {
                status_update.setText(currentItem.getOnt_reason() + " (" + currentItem.getRemarks() + ")");
            } else if (currentItem.getOnt_reason() != null && !currentItem.getOnt_reason().isEmpty()) {
                status_update.setText(currentItem.getOnt_reason());
            } else if (currentItem.getRemarks() != null && !currentItem.getRemarks().isEmpty()) {
                status_update.setText("Pending" + " (" + currentItem.getRemarks() + ")");
            } else {
                status_update.setText("Pending");
            }


        } else {
            status.setVisibility(View.GONE);
            date_time.setVisibility(View.GONE);
            txt_status.setVisibility(View.GONE);
            status_update.setVisibility(View.GONE);
        }

        // Only layout two opens the attend screen, and position is captured per row so the result
        // can be matched back to this ticket.
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast below requires mContext to be an Activity, and request code 1 is the
                // value PendingLocalTTFragment.onActivityResult checks for.
                Intent intent = new Intent(mContext, AttendTT.class);
                intent.putExtra("tt_id", currentItem.getTicket_id());
                intent.putExtra("date", currentItem.getAlarm_occured_time());
                intent.putExtra("tt_type", currentItem.getTicket_type());
                intent.putExtra("alarm_name", currentItem.getDetail());
                intent.putExtra("alarm_severity", currentItem.getAlarm_severity());
                intent.putExtra("alarm_category", currentItem.getAlarm_category());

                intent.putExtra("dstrict", currentItem.getDstrict());
                intent.putExtra("state", currentItem.getState());
                intent.putExtra("block", currentItem.getBlock());
                intent.putExtra("panchayat", currentItem.getPanchayat());
                intent.putExtra("pos", position);

                ((Activity) mContext).startActivityForResult(intent, 1);

            }
        });

        return listItem;
    }
}

/*
 * Draws each forwarded ticket as a local_ff_list row, reusing a recycled row view when the list
 * supplies one. Fixed fields come first as bold-labelled HTML. The ticket's updated_by_team_status
 * then picks the badge text, its background, the date beside it, the caption before the contact
 * and the status line. Each of the four switch branches sets the visibility of the same six views,
 * so a recycled row never shows stale parts from an earlier ticket. The list is the one passed in
 * by the fragment, so the adapter only reads it.
 */
package com.norrerio.cscfrt.LocalTT;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norrerio.cscfrt.R;
import com.norrerio.cscfrt.model.NmdticketList;

import java.util.ArrayList;
import java.util.List;

public class LocalTTForwadAdapter extends ArrayAdapter<NmdticketList> {

    private Context mContext;
    /**
     * The initial empty list is replaced at once by the constructor's argument.
     */
    private List<NmdticketList> list_item = new ArrayList<>();


    public LocalTTForwadAdapter(Context context, ArrayList<NmdticketList> list) {
        // Resource id 0 is passed because getView inflates its own layout; the list given to super
        // is what ArrayAdapter counts rows from.
        super(context, 0 , list);
        mContext = context;
        list_item = list;
    }
    @Override
    public View getView(int position, @Nullable View listItem, @NonNull ViewGroup parent) {

        View listItem1 = listItem;
        // A null view means no recycled row is available; otherwise the old row is refilled and
        // every field it showed must be reset below.
        if(listItem1== null)
            listItem1 = LayoutInflater.from(mContext).inflate(R.layout.local_ff_list,parent,false);

        NmdticketList currentItem = list_item.get(position);

        TextView ttid = listItem1.findViewById(R.id.tt_id);
        TextView date = listItem1.findViewById(R.id.date);
        TextView alname = listItem1.findViewById(R.id.alarm_name);
        TextView alcategory = listItem1.findViewById(R.id.alarm_category);
        TextView location = listItem1.findViewById(R.id.location);
        TextView forwarded = listItem1.findViewById(R.id.forwarded);
        TextView txtff = listItem1.findViewById(R.id.txt_ff);
        TextView no_count = listItem1.findViewById(R.id.forwarded_no);
        TextView status = listItem1.findViewById(R.id.status);
        TextView txtstt = listItem1.findViewById(R.id.txt_status);
        TextView update = listItem1.findViewById(R.id.update);
        TextView update_on = listItem1.findViewById(R.id.update_on);



        // String concatenation turns a null field into the text "null" rather than failing.
        ttid.setText(Html.fromHtml("<b> Ticket ID: </b>" + currentItem.getTicket_id()));
        date.setText(Html.fromHtml("<b> Date: </b>" + currentItem.getAlarm_occured_time()));
        alname.setText(Html.fromHtml("<b> Details: </b>" + currentItem.getDetail()));
        // toUpperCase is called directly, so this row needs a non-null category.
        alcategory.setText(Html.fromHtml(currentItem.getAlarm_category().toUpperCase()));
        location.setText(Html.fromHtml("<b> District: </b>" + currentItem.getDstrict() + "<b> GP: </b>" + currentItem.getPanchayat()));
        // Default contact line; the "2" branch may replace it.
        forwarded.setText(Html.fromHtml(currentItem.getName() + " - M: " + currentItem.getMobile()));

        String team_status = currentItem.getUpdated_by_team_status();

        // "0" = forwarded, "2" = attended, "1" = updated
        switch (team_status) {
            case "0":
                update.setVisibility(View.VISIBLE);
                update_on.setVisibility(View.VISIBLE);
                update_on.setText(currentItem.getForwarded_on());

                update.setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_btn));
                update.setPadding(8, 8, 8, 8);
                update.setText("Forwarded");
                txtff.setText("Forwarded To: ");

                forwarded.setVisibility(View.VISIBLE);
                txtff.setVisibility(View.VISIBLE);

                status.setVisibility(View.GONE);
                txtstt.setVisibility(View.GONE);

                break;
            case "2":
                update.setVisibility((View.VISIBLE));
                update_on.setVisibility(View.VISIBLE);
                update_on.setText(currentItem.getStatus_on());

                update.setText("Attended");
                update.setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_btn1));
                update.setPadding(8, 8, 8, 8);

                forwarded.setVisibility(View.VISIBLE);
                txtff.setVisibility(View.VISIBLE);

                txtff.setText("Attended By: ");
                // Only a name that is non-null and empty shows the fixed text; a null name falls
                // to the else branch and prints "null - M: " followed by the mobile.
                if(currentItem.getName() != null && currentItem.getName().isEmpty())
                {
                    forwarded.setText("C VLE");
                }else
                {
                    forwarded.setText(currentItem.getName() + " - M: " + currentItem.getMobile());
                }


                status.setVisibility(View.VISIBLE);
                txtstt.setVisibility(View.VISIBLE);
                status.setTextColor(getContext().getResources().getColor(R.color.green));
                // For example, remarks "Cable cut" give "Attended (Cable cut)", and empty or null
                // remarks give "Attended".
                if(currentItem.getRemarks() != null && !currentItem.getRemarks().isEmpty())
                {

                    status.setText("Attended (" + currentItem.getRemarks()+")");
                }else {

                    status.setText("Attended");
                }


                break;
            case "1":
                update.setVisibility(View.VISIBLE);
                update_on.setVisibility(View.VISIBLE);
                update_on.setText(currentItem.getStatus_on());

                update.setText("Updated");
                txtff.setText("Forwarded To: ");
                update.setBackground(ContextCompat.getDrawable(mContext, R.drawable.layout_btn_update));
                update.setPadding(8, 8, 8, 8);

                // The reason takes precedence: reason "Power down" with remarks "Check" gives
                // "Power down (Check)", the reason alone gives "Power down", remarks "Check" alone
                // gives "Pending (Check)", and neither gives "Pending".
                if(currentItem.getRemarks() != null && !currentItem.getRemarks().isEmpty() && currentItem.getOnt_reason() != null && !currentItem.getOnt_reason().isEmpty())
                {
                    status.setText(currentItem.getOnt_reason() + " (" + currentItem.getRemarks()+")");

                }else if(currentItem.getOnt_reason() != null && !currentItem.getOnt_reason().isEmpty())
                {
                    status.setText(currentItem.getOnt_reason());

                }else if(currentItem.getRemarks() !=null && !currentItem.getRemarks().isEmpty()) {
                    status.setText("Pending (" + currentItem.getRemarks()+")");
                }else
                {
                    status.setText("Pending");
                }


                status.setVisibility(View.VISIBLE);
                status.setTextColor(getContext().getResources().getColor(R.color.duskYellow));
                forwarded.setVisibility(View.VISIBLE);
                txtff.setVisibility(View.VISIBLE);

                txtstt.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other status value hides the badge, date, contact and status views, leaving
                // only the fixed fields.
                update.setVisibility(View.GONE);
                update_on.setVisibility(View.GONE);
                forwarded.setVisibility(View.GONE);
                txtff.setVisibility(View.GONE);

                status.setVisibility(View.GONE);
                txtstt.setVisibility(View.GONE);
        }



        return listItem1;}
}

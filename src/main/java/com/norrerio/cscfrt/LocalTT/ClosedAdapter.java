/*
 * Renders closed ticket rows from NmdticketList items, inflating local_close only when no recycled
 * view is supplied. Each row shows the id, date, detail, remarks and location with bold labels
 * through Html.fromHtml, the upper-cased alarm name, and the closing time. An extra line has a
 * label and content chosen by the item's team status.
 */
package com.norrerio.cscfrt.LocalTT;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrerio.cscfrt.R;
import com.norrerio.cscfrt.model.NmdticketList;

import java.util.ArrayList;
import java.util.List;

public class ClosedAdapter extends ArrayAdapter<NmdticketList> {

    /**
     * getView reads rows from this reference, which is the same list handed to the superclass.
     */
    private List<NmdticketList> list_item = new ArrayList<>();
    private Context mContext;

    public ClosedAdapter(Context context, ArrayList<NmdticketList> items) {
        super(context, 0, items);
        mContext = context;
        list_item = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItem = convertView;

        // A recycled row is reused as it is, so every view whose visibility varies must be set
        // again on each call.
        if (listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.local_close, parent, false);
        final NmdticketList currentItem = list_item.get(position);
        TextView tt_id = listItem.findViewById(R.id.tt_id);
        TextView loc = listItem.findViewById(R.id.location);
        TextView detail = listItem.findViewById(R.id.alarm_name);
        TextView date = listItem.findViewById(R.id.date);

        TextView category = listItem.findViewById(R.id.alarm_category);
        TextView forwarded = listItem.findViewById(R.id.forwarded);
        TextView txt_ff = listItem.findViewById(R.id.txt_ff);

        TextView forwarded_no = listItem.findViewById(R.id.forwarded_no);
        TextView status = listItem.findViewById(R.id.status);
        TextView txt_status = listItem.findViewById(R.id.txt_status);
        TextView update = listItem.findViewById(R.id.update);
        TextView update_on = listItem.findViewById(R.id.update_on);
        TextView remarks = listItem.findViewById(R.id.gp);
        tt_id.setText(Html.fromHtml("<b> Ticket ID: </b>"+currentItem.getTicket_id()));
        date.setText(Html.fromHtml("<b> Date: </b>"+currentItem.getAlarm_occured_time()));
        detail.setText(Html.fromHtml("<b> Detail: </b>"+currentItem.getDetail()));
        // The alarm name is upper-cased before display, so an item with a null alarm name throws
        // here.
        category.setText(Html.fromHtml(currentItem.getAlarm_name().toUpperCase()));
        remarks.setText(Html.fromHtml("<b>Remarks: </b>"+currentItem.getRemarks()));
        loc.setText(Html.fromHtml("<b> District: </b>"+currentItem.getDstrict()+"<b> GP: </b>"+currentItem.getPanchayat()));
        // The team status picks the extra line: "2" means attended and "0" means forwarded, while
        // any other value hides it. A null status throws in the switch.
        String team_status = currentItem.getUpdated_by_team_status();
        // The update labels are always shown, filled with the closing time, whatever the team
        // status.
        update.setVisibility(View.VISIBLE);
        update_on.setVisibility(View.VISIBLE);
        update_on.setText(currentItem.getClosed_time());
        switch (team_status) {

            case "2":
                forwarded.setVisibility(View.VISIBLE);
                txt_ff.setVisibility(View.VISIBLE);
                txt_ff.setText("Attended By: ");
                // With no name on record, attendance is shown as "C VLE"; otherwise name and
                // mobile are joined, so name "A" and mobile "123" give "A - M: 123".
                if (currentItem.getName() == null || currentItem.getName().isEmpty()) {
                    forwarded.setText("C VLE");

                } else {
                    forwarded.setText(currentItem.getName() + " - M: " + currentItem.getMobile());

                }
                status.setVisibility(View.GONE);
                txt_status.setVisibility(View.GONE);
                break;
            case "0":
                txt_ff.setText("Forwarded To: ");
                forwarded.setText(currentItem.getName() + " - M: " + currentItem.getMobile());
                forwarded.setVisibility(View.VISIBLE);
                txt_ff.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                txt_status.setVisibility(View.GONE);
                break;
            default:
                forwarded.setVisibility(View.GONE);
                txt_ff.setVisibility(View.GONE);
                break;
        }

        return listItem;
    }

}

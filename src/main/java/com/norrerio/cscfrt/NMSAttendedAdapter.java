/*
 * Binds ticket records to reusable list rows that show the ticket, its alarm and its location,
 * plus attendance details when the record's team status is "2". getView either inflates a row or
 * reuses the recycled one, then fills the fixed fields. It then switches on the status to show or
 * hide the attendance, ONT status and reading views. The list passed to the constructor is both
 * the ArrayAdapter's data and the list getView reads by position.
 */
package com.norrerio.cscfrt;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrerio.cscfrt.model.NmdticketList;

import java.util.ArrayList;
import java.util.List;

public class NMSAttendedAdapter extends ArrayAdapter<NmdticketList> {

    /**
     * Holds the same list object handed to the ArrayAdapter superclass, so getView reads exactly
     * the items the adapter reports.
     */
    private List<NmdticketList> list_item = new ArrayList<>();
    private Context mContext;

    public NMSAttendedAdapter(Context context, ArrayList<NmdticketList> list) {
        // A resource id of 0 is passed because getView inflates its own layout and never uses the
        // superclass's default row.
        super(context, 0 , list);
        mContext = context;
        list_item = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's texts and visibilities, so every branch
        // below must set each optional view's visibility explicitly.
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.nms_ff_list,parent,false);

        NmdticketList currentItem = list_item.get(position);

        TextView txtTicketId = listItem.findViewById(R.id.tt_id);
        TextView txtDate = listItem.findViewById(R.id.date);
        TextView txtAlarmName = listItem.findViewById(R.id.alarm_name);
        TextView txtAlarmCat = listItem.findViewById(R.id.alarm_category);
        TextView txtOLTLocation = listItem.findViewById(R.id.location);
        TextView txtFFName = listItem.findViewById(R.id.forwarded);
        TextView txtFFNamePara = listItem.findViewById(R.id.txt_ff);
        TextView txtFFNo = listItem.findViewById(R.id.forwarded_no);
        TextView txtFFStatus = listItem.findViewById(R.id.status);
        TextView txtFFStatusPara = listItem.findViewById(R.id.txt_status);
        TextView txtFFUpdateTime = listItem.findViewById(R.id.update);
        TextView txtFFUpdateTimePara = listItem.findViewById(R.id.update_on);
        TextView txtOR = listItem.findViewById(R.id.optical_reading);
        TextView txtOTDR = listItem.findViewById(R.id.otdr_reading);

        txtTicketId.setText(Html.fromHtml("<b> Ticket ID: </b>"+currentItem.getTicket_id()));
        txtDate.setText(Html.fromHtml("<b> Date: </b>"+currentItem.getAlarm_occured_time()));
        txtAlarmName.setText(Html.fromHtml("<b> Alarm Name: </b>"+currentItem.getAlarm_name()));
        txtAlarmCat.setText(Html.fromHtml(currentItem.getAlarm_category().toUpperCase()));
        txtOLTLocation.setText(Html.fromHtml("<b> OLT Location: </b>"+currentItem.getOlt_location()+"\n<b>GP: </b>"+currentItem.getPanchayat()));
        // This is the default attendee text; the "2" branch overwrites it, and the default branch
        // hides the view.
        txtFFName.setText(Html.fromHtml(currentItem.getName()+" - M: "+currentItem.getMobile()));

        String status = currentItem.getUpdated_by_team_status();
        // A null status is mapped to the empty string because switching on a null String throws;
        // it then falls to the default branch.
        if(status == null)
            status = "";
        switch (status){
            // Status "2" shows the attended layout: update time, a fixed "Attended" badge, the
            // attendee, an "ONT Status - UP" line and, when present, the optical readings.
            case "2":
                txtFFUpdateTime.setVisibility(View.VISIBLE);
                txtFFUpdateTimePara.setVisibility(View.VISIBLE);
                txtFFUpdateTimePara.setText(currentItem.getStatus_on());
                txtFFUpdateTime.setText("Attended");
                txtFFUpdateTime.setBackground(ContextCompat.getDrawable(mContext,R.drawable.layout_btn1));
                // Padding is set after the background because setBackground can replace the view's
                // padding with the drawable's own.
                txtFFUpdateTime.setPadding(8,8,8,8);
                txtFFName.setVisibility(View.VISIBLE);
                txtFFNamePara.setVisibility(View.VISIBLE);
                txtFFNamePara.setText("Attended By: ");
                // Only a non-null empty name shows "C VLE"; any other name, including null, gives
                // "name - M: mobile", for example "Ravi - M: 98xxxxxxxx".
                if(currentItem.getName() != null && currentItem.getName().isEmpty()){
                    txtFFName.setText("C VLE");
                } else {
                    txtFFName.setText(currentItem.getName()+" - M: "+currentItem.getMobile());
                }
                txtFFStatus.setVisibility(View.VISIBLE);
                txtFFStatusPara.setVisibility(View.VISIBLE);
                txtFFStatus.setTextColor(getContext().getResources().getColor(R.color.green));
                // Remarks are added in brackets when present, so remarks "fibre spliced" give "ONT
                // Status - UP (fibre spliced)".
                if(!currentItem.getRemarks().isEmpty()){
                    txtFFStatus.setText("ONT Status - UP" +" ("+currentItem.getRemarks()+")");
                } else {
                    txtFFStatus.setText("ONT Status - UP");
                }

                // Both readings are shown or hidden together based only on the optical value; the
                // OTDR text is shown even when its own value is empty.
                if(!currentItem.getWizard_optical_power_reading_final().isEmpty()){
                    txtOR.setVisibility(View.VISIBLE);
                    txtOTDR.setVisibility(View.VISIBLE);
                    txtOR.setText(Html.fromHtml("<b> Optical Reading: </b>"+currentItem.getWizard_optical_power_reading_final()+" dBM"));
                    txtOTDR.setText(Html.fromHtml("<b> OTDR Reading: </b>"+currentItem.getWizard_otdr_reading()+" KM"));
                } else {
                    txtOR.setVisibility(View.GONE);
                    txtOTDR.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other status hides every attendance view, which also clears what a recycled
                // "2" row had made visible.
                txtFFUpdateTime.setVisibility(View.GONE);
                txtFFUpdateTimePara.setVisibility(View.GONE);
                txtFFName.setVisibility(View.GONE);
                txtFFNamePara.setVisibility(View.GONE);
                txtFFStatus.setVisibility(View.GONE);
                txtFFStatusPara.setVisibility(View.GONE);
                txtOR.setVisibility(View.GONE);
                txtOTDR.setVisibility(View.GONE);
        }
        return listItem;
    }
}

/*
 * Builds the rows for tickets still pending and makes each row open the next step for its ticket.
 * getView inflates a fresh row per call and fills the ticket, alarm and location fields. When the
 * team status is "1", it also shows the ONT status, update time, reason or remarks, and the last
 * readings. A click reads a per-ticket preferences file. If a power reading is already stored
 * there, the ticket id and date are saved to the "tt_id" preferences and FiberMaintenance is
 * opened. Otherwise AttendTT is started for a result with the ticket's details.
 */
package com.norrerio.cscfrt;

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

import com.norrerio.cscfrt.model.NmdticketList;

import java.util.ArrayList;
import java.util.List;

public class NMSPendingAdapter extends ArrayAdapter<NmdticketList> {
    private List<NmdticketList> list_item = new ArrayList<>();
    private Context mContext;

    /**
     * sh_tt_id is opened once in the constructor; meter_report is reassigned on every click to the
     * file of the clicked ticket.
     */
    SharedPreferences sh_tt_id, meter_report;

    public NMSPendingAdapter(Context context, ArrayList<NmdticketList> list) {
        super(context, 0 , list);
        mContext = context;
        list_item = list;

        sh_tt_id = mContext.getSharedPreferences("tt_id", Context.MODE_PRIVATE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so all views start
        // at their layout defaults and only the changed visibilities need setting.
        View pendingView = LayoutInflater.from(mContext).inflate(R.layout.nms_list,parent,false);
        // The item is final so the click listener below can read it after getView returns.
        final NmdticketList currentItem = list_item.get(position);

        TextView txtTicketId = pendingView.findViewById(R.id.tt_id);
        TextView txtDate = pendingView.findViewById(R.id.date);
        TextView txtAlarmName = pendingView.findViewById(R.id.alarm_name);
        TextView txtAlarmCat = pendingView.findViewById(R.id.alarm_category);
        TextView txtOLTLocation = pendingView.findViewById(R.id.location);
        TextView txtFFStatus = pendingView.findViewById(R.id.status);
        TextView txtFFUpdateTimePara = pendingView.findViewById(R.id.update_on);
        TextView txtFFStatusPara = pendingView.findViewById(R.id.status_update);
        TextView txtFFStatusLabel = pendingView.findViewById(R.id.txt_status);
        TextView txtOR = pendingView.findViewById(R.id.optical_reading);
        TextView txtOTDR = pendingView.findViewById(R.id.otdr_reading);
        TextView txtONTStatus = pendingView.findViewById(R.id.ont_status);

        final RelativeLayout rel = pendingView.findViewById(R.id.two);

        txtTicketId.setText(Html.fromHtml("<b> Ticket ID: </b>"+list_item.get(position).getTicket_id()));
        txtDate.setText(Html.fromHtml("<b> Date: </b>"+currentItem.getAlarm_occured_time()));
        txtAlarmName.setText(Html.fromHtml("<b> Alarm Name: </b>"+currentItem.getAlarm_name()));
        txtAlarmCat.setText(Html.fromHtml(currentItem.getAlarm_category().toUpperCase()));
        txtOLTLocation.setText(Html.fromHtml("<b> OLT Location: </b>"+currentItem.getOlt_location()+"\n<b>GP: </b>"+currentItem.getPanchayat()));

        // Status "1" means the team has posted an update; this call needs a non-null status
        // string, since equals is invoked on it.
        if(currentItem.getUpdated_by_team_status().equals("1")){
            txtFFStatus.setVisibility(View.VISIBLE);
            txtFFUpdateTimePara.setVisibility(View.VISIBLE);
            txtONTStatus.setVisibility(View.VISIBLE);
            txtONTStatus.setText(Html.fromHtml("<b> ONT Status: </b>"+currentItem.getOnt_status()));
            txtFFUpdateTimePara.setText(currentItem.getStatus_on());
            txtFFStatusPara.setText(currentItem.getOnt_reason());
            txtFFStatusLabel.setVisibility(View.VISIBLE);
            // The status line combines the reason and the remarks. Reason "Power failure" with
            // remarks "no light" gives "Power failure (no light)". An empty reason with remarks
            // "no light" gives "Pending (no light)". If both are empty it shows "Pending".
            if(!currentItem.getRemarks().isEmpty() && !currentItem.getOnt_reason().isEmpty()){
                txtFFStatusPara.setText(currentItem.getOnt_reason()+" " +"("+currentItem.getRemarks()+")");
            } else if(!currentItem.getOnt_reason().isEmpty()){
                txtFFStatusPara.setText(currentItem.getOnt_reason());
            } else if(!currentItem.getRemarks().isEmpty()){
                txtFFStatusPara.setText("Pending" +" ("+currentItem.getRemarks()+")");
            } else {
                txtFFStatusPara.setText("Pending");
            }

            // The readings are labelled "Last" because they come from an earlier update; both are
            // toggled on the optical value alone.
            if(!currentItem.getWizard_optical_power_reading_final().isEmpty()){
                txtOR.setVisibility(View.VISIBLE);
                txtOTDR.setVisibility(View.VISIBLE);
                txtOR.setText(Html.fromHtml("<b>Last Optical Reading: </b>"+currentItem.getWizard_optical_power_reading_final()+" dBM"));
                txtOTDR.setText(Html.fromHtml("<b> Last OTDR Reading: </b>"+currentItem.getWizard_otdr_reading()+" KM"));
            } else {
                txtOR.setVisibility(View.GONE);
                txtOTDR.setVisibility(View.GONE);
            }
        }else{
            txtFFStatus.setVisibility(View.GONE);
            txtFFUpdateTimePara.setVisibility(View.GONE);
            txtFFStatusLabel.setVisibility(View.GONE);
            txtFFStatusPara.setVisibility(View.GONE);
            txtOR.setVisibility(View.GONE);
            txtOTDR.setVisibility(View.GONE);
        }

        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each ticket has its own preferences file named "meter" plus the ticket id, so
                // ticket 123 reads the file "meter123".
                meter_report = mContext.getSharedPreferences(("meter"+currentItem.getTicket_id()), Context.MODE_PRIVATE);

                String report_status = meter_report.getString("power_reading","");

                // A stored power reading means the meter report is already under way, so the flow
                // skips AttendTT and goes straight to FiberMaintenance.
                if(!report_status.equals("")){
                    SharedPreferences.Editor editor = sh_tt_id.edit();
                    // FiberMaintenance receives the ticket through these shared preferences rather
                    // than intent extras; apply writes them asynchronously.
                    editor.putString("tt_id",currentItem.getTicket_id());
                    editor.putString("tt_date",currentItem.getAlarm_occured_time());
                    editor.apply();

                    Intent next = new Intent(mContext,FiberMaintenance.class);
                    mContext.startActivity(next);
                } else {
                    Intent intentAttendTT = new Intent(mContext,AttendTT.class);
                    // Extra keys are read by AttendTT, so they must match its keys exactly,
                    // including "dstrict" as spelled here.
                    intentAttendTT.putExtra("tt_id",currentItem.getTicket_id());
                    intentAttendTT.putExtra("date",currentItem.getAlarm_occured_time());
                    intentAttendTT.putExtra("tt_type",currentItem.getTicket_type());
                    intentAttendTT.putExtra("alarm_name",currentItem.getAlarm_name());
                    intentAttendTT.putExtra("alarm_severity",currentItem.getAlarm_severity());
                    intentAttendTT.putExtra("alarm_category",currentItem.getAlarm_category());
                    intentAttendTT.putExtra("dstrict",currentItem.getDstrict());
                    intentAttendTT.putExtra("state",currentItem.getState());
                    intentAttendTT.putExtra("block",currentItem.getBlock());
                    intentAttendTT.putExtra("panchayat",currentItem.getPanchayat());
                    intentAttendTT.putExtra("olt_location",currentItem.getOlt_location());
                    intentAttendTT.putExtra("resource_location",currentItem.getResource_location());
                    intentAttendTT.putExtra("point_asset_code",currentItem.getPoint_asset_code());
                    // The row position is passed along so the returned result can identify which
                    // list item was attended.
                    intentAttendTT.putExtra("pos",position);
                    ((Activity) mContext).startActivityForResult(intentAttendTT,1);
                }
            }
        });

        return pendingView;
    }
}

/*
 * Lists pending tickets for the user's site, with pull-to-refresh and a search box that filters
 * rows by ticket id. onCreateView reads site and user ids from the "user_detail" preferences,
 * binds an adapter to an empty list, starts the first load and installs the search watcher. A load
 * that returns rows replaces list_item and binds a fresh adapter over it; the watcher rebuilds
 * filter_item from list_item on every keystroke and binds an adapter over that instead.
 * onActivityResult edits or removes a row through whichever adapter is bound at the time, and
 * onDestroyView cancels the pending request so no reply is handled after the view is gone.
 */
package com.norrerio.cscfrt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerio.cscfrt.model.NMSModel;
import com.norrerio.cscfrt.model.NmdticketList;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingNMSFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    NMSPendingAdapter adapter;
    TextView txt_no_data;
    /**
     * All rows from the last load that returned rows; searches read it without changing it, while
     * onActivityResult can remove from it.
     */
    ArrayList<NmdticketList> list_item;
    String site_id,user_id,CSCID;
    ProgressDialog progressDialog;
    EditText search;
    /**
     * Rows matching the current search text; empty until the user first types.
     */
    ArrayList<NmdticketList> filter_item;
    TextView nomatchfound;
    /**
     * Held in a field so onDestroyView can reach the request still in flight.
     */
    Call<NMSModel> call;


    public PendingNMSFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_pending_nms, container, false);
        listView = view.findViewById(R.id.list);
        search = view.findViewById(R.id.inputSearch);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        txt_no_data = view.findViewById(R.id.txt_heading);
        nomatchfound = view.findViewById(R.id.nomatchfound);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading..");
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark,R.color.green, R.color.red);
        SharedPreferences sp = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        site_id = sp.getString("site_id", "");
        CSCID = sp.getString("CSCID","");
        user_id = sp.getString("id", "");
        list_item = new ArrayList<>();
        filter_item = new ArrayList<>();
        adapter = new NMSPendingAdapter(getContext(), list_item);
        listView.setAdapter(adapter);
        // The load is started before the watcher is installed, so text typed before the reply
        // filters whatever list_item holds at that moment.
        ApiCallMethod();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on the ticket id, so "ab" matches
                // an id such as "TKT-AB12"; an empty string matches every row, so clearing the box
                // shows the full list again.
                String text = s.toString().toLowerCase();
                filter_item = new ArrayList<>();
                for (int i = 0; i < list_item.size(); i++) {
                    // Each row needs a non-null ticket id for this call.
                    final String text_name = list_item.get(i).getTicket_id().toLowerCase();
                    if (text_name.contains(text)) {
                        filter_item.add(list_item.get(i));
                    }
                }
                // No match hides the list and shows the no-match text; one or more matches reverse
                // that.
                if(filter_item.size() == 0)
                {
                    nomatchfound.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                else
                {
                    nomatchfound.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // A new adapter over filter_item is bound on every keystroke, so while a search is
                // applied, positions reported back to onActivityResult refer to filter_item rows.
                adapter = new NMSPendingAdapter(getContext(), filter_item);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        return  view;
    }

    /**
     * One load for the stored site and user. The spinner runs until either callback fires, and the
     * call is saved in the field, replacing any earlier one.
     */
    private void ApiCallMethod(){
        try {
            swipeRefreshLayout.setRefreshing(true);
            new RetrofitClientInstance(getContext());
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            call = service.getNMSTT(site_id,user_id);
            call.enqueue(new Callback<NMSModel>() {
                @Override
                public void onResponse(Call<NMSModel> call, Response<NMSModel> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        response.raw().cacheResponse();
                        response.raw().networkResponse();

                        // Rows are shown only when the response code reads "1"; any other code
                        // takes the same empty-state path as an empty array, and a null body or
                        // code throws into the catch below, which shows the error toast.
                        if(response.body().getResponseCode().toString().equals("1")){
                            NmdticketList[] data = response.body().getNmdticketList();
                            if (data.length > 0) {
                                // Always true after onCreateView. The new instance is not attached
                                // to any adapter until one is set below, so until a load succeeds
                                // list_item stays the list that is shown. The search watcher reads
                                // this field, so it filters the new list.
                                if (list_item != null)
                                    list_item = new ArrayList<>();
                                search.setVisibility(View.VISIBLE);
                                txt_no_data.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < data.length; i++) {
                                    String ticket_id = data[i].getTicket_id();
                                    String alarm_occured_time = data[i].getAlarm_occured_time();
                                    String alarm_name = data[i].getAlarm_name();
                                    String alarm_category = data[i].getAlarm_category();
                                    String olt_location = data[i].getOlt_location();
                                    String ticket_type = data[i].getTicket_type();
                                    String link_failure = data[i].getLink_failure();
                                    String alarm_severity = data[i].getAlarm_severity();
                                    String bin_type = data[i].getBin_type();
                                    String point_asset_code = data[i].getPoint_asset_code();
                                    String zone = data[i].getZone();
                                    String state = data[i].getState();
                                    String dstrict = data[i].getDstrict();
                                    String block = data[i].getBlock();
                                    String panchayat = data[i].getPanchayat();
                                    String resource_location = data[i].getResource_location();
                                    String additional_info = data[i].getAdditional_info();
                                    String root_cause_tkt = data[i].getRoot_cause_tkt();
                                    String updated_by_team_status = data[i].getUpdated_by_team_status();
                                    String ont_status = data[i].getOnt_status();
                                    String ont_reason = data[i].getOnt_reason();
                                    String remarks = data[i].getRemarks();
                                    String status_on = data[i].getStatus_on();
                                    String wizard_otdr_reading = data[i].getWizard_otdr_reading();
                                    String wizard_optical_power_reading_final = data[i].getWizard_optical_power_reading_final();
                                    // The constructor takes the values in its own parameter order,
                                    // which differs from the order they are read above, so each
                                    // argument's position must match NmdticketList's constructor.
                                    list_item.add(new NmdticketList(ticket_type, alarm_name, alarm_occured_time, olt_location, alarm_category, dstrict, panchayat,
                                            ticket_id, resource_location, point_asset_code, alarm_severity, bin_type, zone, additional_info, link_failure, block, state,root_cause_tkt,updated_by_team_status,ont_status,ont_reason,remarks,status_on,wizard_otdr_reading,wizard_optical_power_reading_final));

                                }

                                // Binding the full list here also stops showing any applied
                                // filter, while the text typed in the search box stays as it was.
                                adapter = new NMSPendingAdapter(getContext(), list_item);
                                listView.setAdapter(adapter);
                            } else {
                                // An empty array hides the search box, since there is nothing to
                                // filter.
                                search.setVisibility(View.GONE);
                                txt_no_data.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            search.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try{
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        }catch (Resources.NotFoundException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NMSModel> call, Throwable t) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        // Cancelling a Retrofit call, as onDestroyView does, is reported through
                        // onFailure with isCanceled true, so the toast is skipped in that case.
                        if (!call.isCanceled()) Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        call.cancel();
                    }catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each pull starts a new request and overwrites the call field, so onDestroyView cancels only
     * the latest one.
     */
    @Override
    public void onRefresh() {
        ApiCallMethod();
    }

    // A reply that comes after the view is gone would need a context the fragment no longer has.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard covers a load that threw before any call was created.
        if (call != null) call.cancel();
    }



    /**
     * Only request code 1 with RESULT_OK is handled. "pos" indexes the rows shown, which after a
     * search are filter_item, and defaults to 0 when absent. "reason" must be present, because a
     * null would throw on isEmpty().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                int pos = data.getIntExtra("pos",0);
                String reason = data.getStringExtra("reason");
                String remarks = data.getStringExtra("remarks");
                String ont = data.getStringExtra("ont");
                if(!reason.isEmpty())
                {
                    Calendar c = Calendar.getInstance();
                    // The stamp uses the device's local time as day-month-year followed by 24-hour
                    // hours and minutes.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String strDate = df.format(c.getTime());
                    // The setters change the row object itself, which filter_item shares with
                    // list_item, so both lists see the update whichever one is bound.
                    adapter.getItem(pos).setOnt_reason(reason);
                    adapter.getItem(pos).setUpdated_by_team_status("1");
                    adapter.getItem(pos).setStatus_on(strDate);
                    adapter.getItem(pos).setRemarks(remarks);
                    adapter.getItem(pos).setOnt_status(ont);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty reason drops the row: it is looked up through the bound adapter so
                    // pos refers to the list on screen, then removed from both lists so the full
                    // list and the filtered one stay in step.
                    NmdticketList row = adapter.getItem(pos);
                    list_item.remove(row);
                    filter_item.remove(row);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }
}

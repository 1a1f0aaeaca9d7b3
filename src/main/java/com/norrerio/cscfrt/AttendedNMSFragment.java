/*
 * Shows a pull-to-refresh list of NMS tickets fetched for the signed-in user. onCreateView reads
 * the site and user ids from the "user_detail" preferences, binds an empty adapter and starts the
 * first request through ApiCallMethod. Each pull runs ApiCallMethod again through onRefresh. The
 * asynchronous Retrofit callback either rebuilds list_item from the reply and swaps in a new
 * adapter, or shows the no-data heading. The pending request is held in the call field so
 * onDestroyView can cancel it once the view is gone.
 */
package com.norrerio.cscfrt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerio.cscfrt.model.NMSModel;
import com.norrerio.cscfrt.model.NmdticketList;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendedNMSFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    /**
     * Read once in onCreateView from the stored login details; a missing key gives an empty
     * string, which is still passed to the request.
     */
    String site_id,user_id,CSCID;
    /**
     * Rows shown by the list; ApiCallMethod replaces it with a fresh list before each request, so
     * only the adapter built in onResponse holds the new rows.
     */
    ArrayList<NmdticketList> list_item;
    NMSAttendedAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView txt_no_data;
    /**
     * Latest request, kept so onDestroyView can cancel it; each refresh overwrites it with the new
     * call.
     */
    Call<NMSModel> call;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forward_nms, container, false);
        listView = v.findViewById(R.id.list);
        swipeRefreshLayout = v.findViewById(R.id.swipe);
        txt_no_data = v.findViewById(R.id.txt_heading);
        // Each pull-down gesture calls onRefresh, which simply re-runs the request.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark, R.color.green, R.color.red);
        // The same "user_detail" file that CreatePin writes the "pin" key into.
        SharedPreferences getshared = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        site_id = getshared.getString("site_id", "");
        user_id = getshared.getString("id","");
        CSCID = getshared.getString("CSCID","");
        list_item = new ArrayList<>();
        // An empty adapter is set first so the list exists before the asynchronous reply arrives.
        adapter = new NMSAttendedAdapter(getContext(),list_item);
        listView.setAdapter(adapter);
        ApiCallMethod();
        return v;
    }
    private void ApiCallMethod() {
        try {
            {
                // A fresh list is made for every request so rows from an earlier reply are not
                // appended to again; the adapter on screen is only replaced when a reply with
                // tickets arrives.
                list_item = new ArrayList<>();
                // The spinner is turned on here and turned off in both onResponse and onFailure,
                // including their error paths.
                swipeRefreshLayout.setRefreshing(true);
                // Only the constructor's effect is wanted; the object itself is not kept, and the
                // service is then built from the static instance.
                new RetrofitClientInstance(getContext());
                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                call = service.getNMSTTFF(site_id,user_id);
                // enqueue returns at once and the result arrives later in onResponse or onFailure.
                call.enqueue(new Callback<NMSModel>() {
                    @Override
                    public void onResponse(Call<NMSModel> call, Response<NMSModel> response) {
                        // Stopped before parsing so the spinner clears even if reading the reply
                        // throws.
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            // The server marks success with a response code whose string form is
                            // "1"; a missing body or code throws here and the catch below turns it
                            // into the connection-error toast.
                            if (response.body().getResponseCode().toString().equals("1")) {
                                NmdticketList[] nmdticketLists = response.body().getNmdticketList();
                                if (nmdticketLists.length > 0) {
                                    txt_no_data.setVisibility(View.GONE);
                                    // Visibility is set again explicitly because an earlier empty
                                    // reply may have hidden the list.
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < nmdticketLists.length; ++i) {
                                        // Every field of each parsed ticket is copied into a new
                                        // NmdticketList, one row per array element, so three
                                        // tickets in the reply give three rows.
                                        String ticket_id = nmdticketLists[i].getTicket_id();
                                        String alarm_occured_time = nmdticketLists[i].getAlarm_occured_time();
                                        String alarm_name = nmdticketLists[i].getAlarm_name();
                                        String alarm_category = nmdticketLists[i].getAlarm_category();
                                        String olt_location = nmdticketLists[i].getOlt_location();
                                        String ticket_type = nmdticketLists[i].getTicket_type();
                                        String link_failure = nmdticketLists[i].getLink_failure();
                                        String alarm_severity = nmdticketLists[i].getAlarm_severity();
                                        String bin_type = nmdticketLists[i].getBin_type();
                                        String point_asset_code = nmdticketLists[i].getPoint_asset_code();
                                        String zone = nmdticketLists[i].getZone();
                                        String state = nmdticketLists[i].getState();
                                        String dstrict = nmdticketLists[i].getDstrict();
                                        String block = nmdticketLists[i].getBlock();
                                        String panchayat = nmdticketLists[i].getPanchayat();
                                        String resource_location = nmdticketLists[i].getResource_location();
                                        String additional_info = nmdticketLists[i].getAdditional_info();
                                        String root_cause_tkt = nmdticketLists[i].getRoot_cause_tkt();
                                        String team_name = nmdticketLists[i].getTeam_name();
                                        String name = nmdticketLists[i].getName();
                                        String mobile = nmdticketLists[i].getMobile();
                                        String designation = nmdticketLists[i].getDesignation();
                                        String forwarded_on = nmdticketLists[i].getForwarded_on();
                                        String updated_by_team_status = nmdticketLists[i].getUpdated_by_team_status();
                                        String ont_status = nmdticketLists[i].getOnt_status();
                                        String ont_reason = nmdticketLists[i].getOnt_reason();
                                        String remarks = nmdticketLists[i].getRemarks();
                                        String status_on = nmdticketLists[i].getStatus_on();
                                        String wizard_otdr_reading = nmdticketLists[i].getWizard_otdr_reading();
                                        String wizard_optical_power_reading_final = nmdticketLists[i].getWizard_optical_power_reading_final();
                                        // The arguments follow the constructor's order, which
                                        // differs from the order the getters are read above; every
                                        // value is a String, so a mismatch would still compile and
                                        // swap fields.
                                        list_item.add(new NmdticketList(ticket_type, alarm_name, alarm_occured_time, olt_location, alarm_category, dstrict, panchayat, ticket_id, resource_location, point_asset_code, alarm_severity, bin_type, zone, additional_info, link_failure, block, state, root_cause_tkt, team_name, name, mobile, designation, forwarded_on, updated_by_team_status,ont_status,ont_reason,remarks,status_on,wizard_otdr_reading,wizard_optical_power_reading_final));
                                    }
                                    // A new adapter is needed because list_item was replaced at
                                    // the start of ApiCallMethod, so an earlier adapter does not
                                    // hold these rows.
                                    adapter = new NMSAttendedAdapter(getContext(),list_item);
                                    listView.setAdapter(adapter);
                                } else {
                                    // An empty array shows the no-data heading in place of the
                                    // list while the swipe layout stays visible, so pulling to
                                    // refresh is still available.
                                    txt_no_data.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }else{
                                // Any response code other than "1" is treated the same as an empty
                                // result.
                                txt_no_data.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            }
                            catch (Resources.NotFoundException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<NMSModel> call, Throwable t) {
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                            // Retrofit also reports a cancelled call through onFailure, so the
                            // toast is skipped when onDestroyView has cancelled the request.
                            if (!call.isCanceled()) Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            call.cancel();
                        }
                        catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onRefresh() {
        ApiCallMethod();
    }

    // A reply that comes after the view is gone would need a context the fragment no longer has.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // call is null only if ApiCallMethod failed before the request was created.
        if (call != null) call.cancel();
    }
}

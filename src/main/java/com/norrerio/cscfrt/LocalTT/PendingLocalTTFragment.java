/*
 * Lists a site's pending local tickets in a pull-to-refresh view. onCreateView reads the site and
 * user IDs from the "user_detail" preferences, binds an empty adapter, then requests tickets; each
 * swipe repeats that request. A successful reply with rows rebuilds list_item and binds a new
 * LocalTTNewAdapter, while an empty or unsuccessful reply shows the no-data text instead. When an
 * OK result with request code 1 arrives, the row at the returned position is either marked updated
 * with the current time or removed. The pending request is cancelled when the view is destroyed.
 */
package com.norrerio.cscfrt.LocalTT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerio.cscfrt.R;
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

public class PendingLocalTTFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;

    LocalTTNewAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<NmdticketList> list_item;

    private GetDataService mICachedExampleNetwork;
    private GetDataService mIExampleNetwork;

    String CSCID, site_id, user_id;
    TextView txt_no_data;
    /**
     * Holds only the latest request: each refresh overwrites it, so onDestroyView can cancel just
     * that one.
     */
    Call<NMSModel> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pending_nms, container, false);
        listView = root.findViewById(R.id.list);

        swipeRefreshLayout = root.findViewById(R.id.swipe);
        txt_no_data = root.findViewById(R.id.txt_heading);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark, R.color.green, R.color.red);


        // Missing keys fall back to "", and those empty values are sent to the server unchanged.
        SharedPreferences sh_data = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        site_id = sh_data.getString("site_id", "");
        CSCID = sh_data.getString("CSCID", "");
        user_id = sh_data.getString("id", "");


        // Starts empty so the ListView has an adapter before the first reply arrives.
        list_item = new ArrayList<>();
        adapter = new LocalTTNewAdapter(getContext(), list_item);
        listView.setAdapter(adapter);


        // method which fetch data from server
        ApiCallMethod();

        return root;
    }

    /**
     * Fetches tickets and rebuilds the list. list_item is replaced, and a new adapter bound, only
     * by a non-empty success response, so it always holds the rows shown.
     */
    private void ApiCallMethod() {
        try {
            // show loader
            swipeRefreshLayout.setRefreshing(true);


            // The new instance is not stored; only the static getRetrofitInstance below is used
            // afterwards.
            new RetrofitClientInstance(getContext());
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            call = service.getLocalTT(site_id, user_id);
            // enqueue returns at once, and under Retrofit's default Android executor the callbacks
            // run later on the main thread, which is why they can touch views directly.
            call.enqueue(new Callback<NMSModel>() {
                @Override
                public void onResponse(Call<NMSModel> call, Response<NMSModel> response) {
                    // hide loader
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // For a non-2xx reply Retrofit leaves body() null, so this line throws and
                        // the catch below shows the connection-error toast.
                        Log.e(" Full json gson => ", response.body().getResponseMessage());
                        // These checks only log where the reply came from, and both can be
                        // non-null when a cached reply was revalidated with the server.
                        if (response.raw().cacheResponse() != null) {
                            Log.e("from", "cache");
                        }

                        if (response.raw().networkResponse() != null) {
                            Log.e("from", "server");
                        }

                        // Only a response code whose string form is "1" counts as success; any
                        // other code is treated like an empty result.
                        if (response.body().getResponseCode().toString().equals("1")) {
                            NmdticketList[] data = response.body().getNmdticketList();
                            // With zero rows the swipe layout stays visible so the user can still
                            // pull to retry.
                            if (data.length > 0) {
                                // start a fresh list to avoid duplicate data stored in it.
                                list_item = new ArrayList<>();
                                txt_no_data.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < data.length; i++) {
                                    // Each ticket is rebuilt field by field into a new
                                    // NmdticketList rather than added as data[i] itself.
                                    String ticket_id = data[i].getTicket_id();
                                    String alarm_occured_time = data[i].getAlarm_occured_time();
                                    String alarm_name = data[i].getAlarm_name();
                                    String alarm_category = data[i].getAlarm_name();
                                    String alarm_severity = data[i].getAlarm_severity();
                                    String detail = data[i].getDetail();
                                    String state = data[i].getState();
                                    String dstrict = data[i].getDstrict();
                                    String block = data[i].getBlock();
                                    String panchayat = data[i].getPanchayat();

                                    String updated_by_team_status = data[i].getUpdated_by_team_status();
                                    String ont_status = data[i].getOnt_status();
                                    String ont_reason = data[i].getOnt_reason();
                                    String remarks = data[i].getRemarks();
                                    String status_on = data[i].getStatus_on();


                                    NmdticketList ticket = new NmdticketList(alarm_name, detail, alarm_occured_time, alarm_category,
                                            dstrict, panchayat, ticket_id, alarm_severity, block, state, updated_by_team_status, ont_status, ont_reason, remarks, status_on);
                                    list_item.add(ticket);
                                }

                                // A new adapter is needed because list_item now refers to a new
                                // list, and the previous adapter still holds the old one.
                                adapter = new LocalTTNewAdapter(getContext(), list_item);
                                listView.setAdapter(adapter);
                            } else {
                                txt_no_data.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                        } else {
                            // An unsuccessful code produces the same screen as an empty ticket
                            // list.
                            txt_no_data.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                        }

                    } catch (Exception e) {
                        // Any exception in handling the reply, such as a null body or a null
                        // ticket array, ends here and is shown as a connection error.
                        e.printStackTrace();
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        } catch (Resources.NotFoundException ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NMSModel> call, Throwable t) {
                    try {
                        // hide loader
                        swipeRefreshLayout.setRefreshing(false);
                        // A call cancelled by onDestroyView also arrives here, and the toast is
                        // skipped in that case because the fragment may no longer have a context.
                        if (!call.isCanceled()) Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        call.cancel();
                    } catch (Resources.NotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // Each swipe sends a fresh request, replacing the one stored in call.
        ApiCallMethod();
    }

    // A reply that comes after the view is gone would need a context the fragment no longer has.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) call.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 1 are handled, which is the code the adapter uses when
        // it starts AttendTT.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // If no "pos" extra is present the position defaults to 0, which targets the first
            // row.
            int pos = data.getIntExtra("pos", 0);
            String reason = data.getStringExtra("reason");
            String remarks = data.getStringExtra("remarks");
            System.out.println("--pos-" + pos);
            // reason must be non-null. A non-empty reason keeps the row and marks it updated; an
            // empty one drops the row from the pending list.
            if (!reason.isEmpty()) {
                Calendar calendar = Calendar.getInstance(); // creates calendar

                // The pattern gives day-month-year and 24-hour time, the format stored in
                // status_on and shown as the row's update time.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String strDate = sdf.format(calendar.getTime());


                // These setters edit the list that the current adapter holds, so
                // notifyDataSetChanged redraws this row with the status block visible because its
                // status is now "1".
                list_item.get(pos).setOnt_reason(reason);
                list_item.get(pos).setUpdated_by_team_status("1");
                list_item.get(pos).setStatus_on(strDate);
                list_item.get(pos).setRemarks(remarks);
                adapter.notifyDataSetChanged();
            } else {
                // Removing the row shifts every later row down by one, and the redraw gives those
                // rows new positions for their click listeners.
                list_item.remove(pos);
                adapter.notifyDataSetChanged();
            }

        }
    }
}

/*
 * Loads the closed local tickets for the signed-in user's site and shows them in a pull-to-refresh
 * list, with a text view in place of the list when there is nothing to show. onCreateView reads
 * the site and user ids from the "user_detail" preferences, binds an empty adapter, then calls
 * ApiCallMethod, which onRefresh also calls. ApiCallMethod sends an async Retrofit request whose
 * callback copies each returned ticket into a fresh list and binds a new ClosedAdapter to it. The
 * callbacks and onDestroyView share the call field, so the request in flight can be cancelled when
 * the view goes away.
 */
package com.norrerio.cscfrt.LocalTT;

import android.content.Context;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClosedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled from preferences in onCreateView, with an empty string when a key is missing; site_id
     * and user_id are the request arguments.
     */
    String site_id,CSCID,user_id;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<NmdticketList> list_item;
    ClosedAdapter adapter;
    TextView txt_no_data;
    /**
     * Holds only the latest request; each refresh overwrites it, so onDestroyView cancels just the
     * most recent one.
     */
    Call<NMSModel> call;
    public ClosedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_closed, container, false);
        listView =  view.findViewById(R.id.list);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        txt_no_data =  view.findViewById(R.id.txt_heading);

        // Swipe Refresh
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark,
                R.color.green, R.color.red);
        // Must run before ApiCallMethod below, because the request is built from these ids.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        site_id = preferences.getString("site_id", "");
        user_id = preferences.getString("id", "");
        CSCID = preferences.getString("CSCID", "");

        // An empty adapter is bound first so the list has data to draw before the first reply
        // arrives.
        list_item = new ArrayList<>();
        adapter = new ClosedAdapter(getContext(),list_item);
        listView.setAdapter(adapter);

        ApiCallMethod();
        return view;
    }

    private void ApiCallMethod() {


        try {
            // A new list for each request, so rows never pile up across refreshes; the adapter
            // still bound keeps its old list until a successful reply replaces it.
            list_item = new ArrayList<>();
            swipeRefreshLayout.setRefreshing(true);
            // The new instance is discarded; only the static getRetrofitInstance result below is
            // used.
            new RetrofitClientInstance(getContext());
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            call = service.getLocalTTClosed(site_id, user_id);
            call.enqueue(new Callback<NMSModel>() {
                @Override
                public void onResponse(Call<NMSModel> call, Response<NMSModel> response)
                {
                    // Stopped before parsing, so the spinner ends even when the body below throws.
                    swipeRefreshLayout.setRefreshing(false);
                    try
                    {
                        // To check response from server or cache
                        if (response.raw().cacheResponse() != null) {
                            Log.e("from" , "cache");
                        }
                        if (response.raw().networkResponse() != null) {
                            Log.e("from" , "server");
                        }
                        // Retrofit gives a null body for an unsuccessful HTTP reply, and the
                        // exception that follows lands in the catch below; any code other than "1"
                        // shows the no-data text.
                        if(response.body().getResponseCode().toString().equals("1"))
                        {
                            NmdticketList[] report =  response.body().getNmdticketList();
                            // An empty array shows the no-data text but keeps the swipe layout
                            // visible, so the user can pull to try again.
                            if(report.length > 0)
                            {
                                txt_no_data.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);

                                // Each server item is copied field by field into a new
                                // NmdticketList; subject and category both come from the alarm
                                // name.
                                for (int i = 0; i < report.length; i++)
                                {
                                    String tt_id = report[i].getTicket_id();
                                    String date = report[i].getAlarm_occured_time();
                                    String subject = report[i].getAlarm_name();
                                    String detail = report[i].getDetail();
                                    String category = report[i].getAlarm_name();
                                    String criticality = report[i].getAlarm_severity();
                                    String state = report[i].getState();
                                    String district = report[i].getDstrict();
                                    String block = report[i].getBlock();
                                    String gp = report[i].getPanchayat();
                                    String teamstatus = report[i].getUpdated_by_team_status();
                                    String remarks = report[i].getRemarks();
                                    String status_on = report[i].getStatus_on();
                                    String closed_on = report[i].getClosed_time();
                                    String forwarded_to = report[i].getTeam_name();
                                    String name = report[i].getName();
                                    String mobile = report[i].getMobile();
                                    String designation = report[i].getDesignation();
                                    String forwarded_on = report[i].getForwarded_on();

                                    list_item.add(new NmdticketList(subject,detail,date,category,district,gp,tt_id,criticality,block,state,forwarded_to,name,mobile,designation,forwarded_on,teamstatus,remarks,status_on,closed_on));


                                }
                                // A new adapter is needed rather than a change notification,
                                // because list_item now points to a different list than the one
                                // the old adapter holds.
                                adapter = new ClosedAdapter(getContext(),list_item);
                                listView.setAdapter(adapter);

                            }else
                            {
                                txt_no_data.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                        }else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while reading the reply, such as a null body or null ticket
                        // array, ends here, and the list keeps its previous rows.
                        e.printStackTrace();
                        try
                        {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getActivity(),"Connection Error..Try Again",Toast.LENGTH_SHORT).show();

                        }catch (Resources.NotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
                @Override
                public void onFailure(Call<NMSModel> call, Throwable t) {
                    try
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed request stops the spinner and shows a message. The list keeps
                        // whatever it last displayed.
                        if (!call.isCanceled()) Toast.makeText(getActivity(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        call.cancel();
                    }catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull runs the same fetch again and replaces the call field with the new request.
        ApiCallMethod();
    }

    // A reply that comes after the view is gone would need a context the fragment no longer has.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only when ApiCallMethod threw before assigning a request.
        if (call != null) call.cancel();
    }
}

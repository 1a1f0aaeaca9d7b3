/*
 * Loads the local tickets forwarded from the user's site and shows them in a pull-to-refresh list,
 * or a text view when there are none. onCreateView reads the site id from the "user_detail"
 * preferences, binds an empty LocalTTForwadAdapter and calls ApiCallMethod, which onRefresh also
 * calls. That method sends an async Retrofit request keyed only by site id. On success the
 * callback copies each ticket, including its ONT status and reason, into a fresh list and binds a
 * new adapter to it. The call field is shared with onDestroyView, which cancels the request in
 * flight.
 */
package com.norrerio.cscfrt.LocalTT;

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

import com.norrerio.cscfrt.R;
import com.norrerio.cscfrt.model.NMSModel;
import com.norrerio.cscfrt.model.NmdticketList;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForwardLocalTTFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from preferences in onCreateView, empty when the key is missing; only site_id is sent
     * with the request.
     */
    String site_id,CSCID;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<NmdticketList> list_item;
    LocalTTForwadAdapter adapter;
    TextView txt_no_data;
    /**
     * Only the latest request is kept; a refresh overwrites it, so onDestroyView cancels that one
     * alone.
     */
    Call<NMSModel> call;
    public ForwardLocalTTFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forward_nms, container, false);
        listView =  view.findViewById(R.id.list);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        txt_no_data =  view.findViewById(R.id.txt_heading);

        // Swipe Refresh
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark,
                R.color.green, R.color.red);
        // Has to precede ApiCallMethod, since site_id is the request argument.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        site_id = preferences.getString("site_id", "");

        CSCID = preferences.getString("CSCID", "");

        // Binding an empty adapter first lets the list draw before any reply.
        list_item = new ArrayList<>();
        adapter = new LocalTTForwadAdapter(getContext(),list_item);
        listView.setAdapter(adapter);

        ApiCallMethod();
        return view;
    }

    private void ApiCallMethod() {


        try {

                // A new list for every request keeps refreshes from adding duplicate rows; the
                // bound adapter keeps showing its old list until a successful reply swaps it.
                list_item = new ArrayList<>();
                swipeRefreshLayout.setRefreshing(true);
                // This instance is discarded; the request uses the static getRetrofitInstance
                // result.
                new RetrofitClientInstance(getContext());
                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // Keyed by site id alone, unlike the closed tab, which also sends the user id.
                call = service.getlocalTTFF(site_id);
                call.enqueue(new Callback<NMSModel>() {
                    @Override
                    public void onResponse(Call<NMSModel> call, Response<NMSModel> response)
                    {
                        // Done first so the spinner stops even if reading the body throws.
                        swipeRefreshLayout.setRefreshing(false);
                        try
                        {
                            // A null body, which Retrofit returns for an unsuccessful HTTP reply,
                            // throws here and is caught below; any code other than "1" shows the
                            // no-data text.
                            if(response.body().getResponseCode().toString().equals("1"))
                            {
                                NmdticketList[] report =  response.body().getNmdticketList();
                                // With zero tickets the no-data text shows while the swipe layout
                                // stays visible for another pull.
                                if(report.length > 0)
                                {
                                    txt_no_data.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);

                                    // Both subject and category are taken from the alarm name, and
                                    // the ONT status and reason are carried over for the adapter's
                                    // "Updated" rows.
                                    for (int i = 0; i < report.length; i++)
                                    {
                                       String  tt_id = report[i].getTicket_id();
                                       String  date = report[i].getAlarm_occured_time();
                                       String   detail = report[i].getDetail();
                                       String subject = report[i].getAlarm_name();
                                       String category = report[i].getAlarm_name();
                                       String criticality = report[i].getAlarm_severity();
                                       String state = report[i].getState();
                                       String district = report[i].getDstrict();
                                       String block = report[i].getBlock();
                                       String gp = report[i].getPanchayat();
                                       String teamname = report[i].getTeam_name();
                                       String name = report[i].getName();
                                       String mobile_number = report[i].getMobile();
                                       String designation = report[i].getDesignation();
                                       String forwarded_on = report[i].getForwarded_on();
                                       String updated_by_team_status = report[i].getUpdated_by_team_status();
                                       String ont_status = report[i].getOnt_status();
                                       String ont_reason = report[i].getOnt_reason();
                                       String remarks = report[i].getRemarks();
                                       String status_on = report[i].getStatus_on();


                                                // The 20-argument constructor takes the fields in
                                                // this exact order, so a swap here moves values into
                                                // the wrong getters.
                                                list_item.add(new NmdticketList(subject, detail, date, category, district, gp, tt_id,
                                                        criticality, block, state, teamname, name, mobile_number, designation, forwarded_on, updated_by_team_status, ont_status, ont_reason, remarks, status_on));





                                    }
                                    // A new adapter is needed because list_item is now a different
                                    // list from the one the previous adapter holds.
                                    adapter = new LocalTTForwadAdapter(getContext(),list_item);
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
                            // Reached on any error while reading the reply, for example a null
                            // ticket array; the rows shown before stay in place.
                            e.printStackTrace();
                            try
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(getContext(),"Connection Error..Try Again",Toast.LENGTH_SHORT).show();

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
                            // A failed request stops the spinner and shows a message. The list
                            // keeps whatever it last displayed.
                            if (!call.isCanceled()) Toast.makeText(getContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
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
        // A pull starts a fresh fetch and the call field then points to it.
        ApiCallMethod();
    }

    // A reply that comes after the view is gone would need a context the fragment no longer has.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if ApiCallMethod threw before a request was made.
        if (call != null) call.cancel();
    }
}

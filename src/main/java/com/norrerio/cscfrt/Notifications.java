/*
 * Shows the signed-in user's notifications in a list fetched from the server, with pull-to-refresh
 * to fetch again. onCreate reads the ids saved under the "user_detail" preferences, binds an
 * adapter to an empty list and starts the first load; each pull on the refresh layout runs the
 * same load through onRefresh. A load starts from a fresh list, enqueues an asynchronous request
 * and, on reply, copies every row into that list and binds a new adapter, or shows the empty-state
 * text when the server sends no rows. A failed request and an unreadable reply both end in a short
 * error toast.
 */
package com.norrerio.cscfrt;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerio.cscfrt.model.Notification;
import com.norrerio.cscfrt.model.Notification_List;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notifications extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    NotificationAdapter adapter;
    /**
     * Replaced by a new list at the start of each load, so rows from an earlier load are not
     * carried into the next one.
     */
    List<Notification_List> list_items = new ArrayList<>();
    TextView no_data;
    ImageView img;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences user_detail;
    /**
     * Read once in onCreate; site_id and user_id are the values sent with the request, and an id
     * missing from preferences is sent as "".
     */
    String mobile,CSCID,site_id,user_id;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        swipeRefreshLayout = findViewById(R.id.swipe);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.colorPrimaryDark,R.color.green, R.color.red);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting..");
        progressDialog.setCanceledOnTouchOutside(false);
        user_detail = getSharedPreferences("user_detail", MODE_PRIVATE);
        mobile = user_detail.getString("mobile", "");
        CSCID = user_detail.getString("CSCID", "");
        user_id = user_detail.getString("id","");
        site_id = user_detail.getString("site_id","");
        listView = findViewById(R.id.list_item);
        img = findViewById(R.id.img);
        no_data = findViewById(R.id.no_data);
        // Bound to the still-empty list so the view has an adapter before the first reply arrives;
        // each load that returns rows binds a replacement.
        adapter = new NotificationAdapter(this, R.layout.notification_item, list_items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ApiCallMethod();
    }

    /**
     * Runs one load. The spinner is turned on here and off as soon as either callback runs, so it
     * shows only while the request is pending.
     */
    private void ApiCallMethod(){
        try {
        // The field is initialised at construction, so this test always passes and each load
        // starts from an empty list; the adapter bound earlier keeps the previous list until a
        // reply binds a new one.
        if (list_items != null)
            list_items = new ArrayList<>();
        swipeRefreshLayout.setRefreshing(true);
        // The instance is constructed with the application context but not kept.
        new RetrofitClientInstance(getApplicationContext());
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<Notification> call = service.getNotification(site_id, user_id);
            call.enqueue(new Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // Each source present is logged on its own, so a reply revalidated against
                        // the cache can log both "cache" and "server".
                        if ((response.raw().cacheResponse() != null)) {
                            Log.e("from", "cache");
                        }
                        if ((response.raw().networkResponse() != null)) {
                            Log.e("from", "server");
                        }
                        // A null body or a null array throws here, and the catch below turns that
                        // into the error toast.
                        Notification_List data[] = response.body().getNotification_List();
                        // Three rows, for example, become three new items appended in server
                        // order; zero rows take the else branch, which hides the list and shows
                        // the no-data text.
                        if (data.length > 0) {
                            no_data.setVisibility(View.GONE);
                            img.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.length; i++) {
                                String time = data[i].getTime();
                                String table_id = data[i].getTable_id();
                                String message = data[i].getMessage();
                                String title = data[i].getTitle();
                                String image = data[i].getImage();
                                list_items.add(new Notification_List(image,time,table_id,title,message));
                            }
                            // The new adapter over the filled list replaces the one bound before,
                            // so the view shows exactly this load's rows.
                            adapter = new NotificationAdapter(Notifications.this, R.layout.notification_item, list_items);
                            listView.setAdapter(adapter);
                        } else {
                            System.out.println("--else--");
                            no_data.setVisibility(View.VISIBLE);
                            img.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply lands here; the spinner was
                        // already stopped at the top of onResponse, so this repeats that step
                        // before the toast.
                        e.printStackTrace();
                        try{
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        }catch (Resources.NotFoundException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Notification> call, Throwable t) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        // No retry is made after a failure; the user pulls to refresh to try
                        // again.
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

    @Override
    public void onRefresh() {
        ApiCallMethod();
    }
}

/*
 * Shows one ticket passed in through the launching Intent, lets the user pick a status with a
 * radio group, and posts that status to the server through Retrofit. onCreate fills the header
 * views from Intent extras and reads the CSC ID, user id, site id and mobile from the
 * "user_detail" preferences, and the request builders later read those fields. A click on the
 * update button sends "TT Pending" to ApiCallMethodUpdate and "TT Cleared" to ApiCallMethodAttend.
 * Each builds its JSON body, sends it asynchronously and, once the user confirms the success
 * dialog, returns pos, reason and remarks through setResult and closes.
 */
package com.norrerio.cscfrt.LocalTT;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrerio.cscfrt.R;
import com.norrerio.cscfrt.model.PostData;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for btn_update, and onClick picks the request from the label
 * held in status.
 */
public class AttendTT extends AppCompatActivity implements View.OnClickListener {
    Button btn_update, btn_submit;
    String site_id, ticket_type, alarm_category, ticket_id, remarks, alarm_name, alarm_severity, district,
            state, block, panchayat, mobile;
    RadioGroup rg_tt;
    /**
     * Starts empty, so a click before any radio button is checked only shows a prompt.
     */
    String status = "";
    TextView tt_status, tt_id, al_name, al_severity, al_category, loc, date;
    String CSCID, user_id, alarm_occured_time;
    int pos,pos_ont_down;
    SharedPreferences user_detail, sh_tt_id;
    TextInputLayout txt_remarks;
    TextInputEditText ed_remarks;
    ProgressBar progressBar;
    Spinner sp_ff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_tt_local);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // ticket_id is both shown in the header and sent as the ticket_id field of every request.
        ticket_id = intent.getStringExtra("tt_id");
        ticket_type = intent.getStringExtra("tt_type");

        alarm_name = intent.getStringExtra("alarm_name");
        alarm_severity = intent.getStringExtra("alarm_severity");
        alarm_category = intent.getStringExtra("alarm_category");
        // The district extra is read under the key "dstrict", so callers must put it under that
        // spelling.
        district = intent.getStringExtra("dstrict");
        state = intent.getStringExtra("state");
        block = intent.getStringExtra("block");
        panchayat = intent.getStringExtra("panchayat");
        alarm_occured_time = intent.getStringExtra("date");
        // pos defaults to 0 when the extra is absent and is never changed here; it is handed back
        // unchanged in the result Intent.
        pos = intent.getIntExtra("pos",0);
        ImageView back= findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_update = findViewById(R.id.btn_update);
        rg_tt = findViewById(R.id.rg_status);
        tt_status = findViewById(R.id.tt_status);
        txt_remarks = findViewById(R.id.txt_remarks);
        tt_id = findViewById(R.id.tt_id);
        date = findViewById(R.id.date);
        al_name = findViewById(R.id.alarm_name);
        al_severity = findViewById(R.id.severity);
        al_category = findViewById(R.id.alarm_category);
        loc = findViewById(R.id.loc);
        progressBar = findViewById(R.id.pg);
        ed_remarks = findViewById(R.id.ed_remarks);
        // Keys missing from "user_detail" become empty strings, and those empty strings are sent
        // as they are in the request body.
        user_detail = getSharedPreferences("user_detail", MODE_PRIVATE);
        sh_tt_id = getSharedPreferences("tt_id", MODE_PRIVATE);
        CSCID = user_detail.getString("CSCID", "");
        user_id = user_detail.getString("id", "");
        site_id = user_detail.getString("site_id", "");
        mobile = user_detail.getString("mobile", "");

        tt_id.setText(ticket_id);
        al_name.setText(alarm_name);
        al_category.setText(alarm_category);
        al_severity.setText(alarm_severity);
        date.setText(alarm_occured_time);
        // With panchayat "A", block "B" and district "C", the view shows three lines: "GP: A",
        // "Block: B", "District: C".
        loc.setText("GP: "+panchayat+"\nBlock: "+block+"\nDistrict: "+district);
        btn_update.setOnClickListener(this);
        rg_tt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The status is the checked button's visible label, so the strings compared here
                // and in onClick must match the layout text exactly. Both branches show the
                // remarks field; only the button caption differs.
                RadioButton rb_d = group.findViewById(checkedId);
                status = rb_d.getText().toString();
                if (status.equals("TT Cleared")) {
                    btn_update.setText("Submit");
                    txt_remarks.setVisibility(View.VISIBLE);
                } else {
                    btn_update.setText("Update Status");
                    txt_remarks.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sends the status_flag "1" body. ont_reason is not put into the request; it only comes back
     * to the caller as the "reason" extra after success. Exceptions thrown while building or
     * enqueuing are printed and swallowed, leaving the screen as it was.
     */
    private void ApiCallMethodUpdate(final String ont_reason) {
        try {

            // Connectivity is checked first; without it only a "No Internet" toast appears and no
            // request is built.
            if (com.norrerio.cscfrt.AttendTT.isConnected(getApplicationContext())) {
                progressBar.setVisibility(View.VISIBLE);
                // Building the body also copies the edit text into the remarks field, which the
                // success handler below reads, so this must run before the call is enqueued.
                String reqstring = ApiJsonMapUpdate().toString();
                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // The same request string goes in twice, as the body and through
                // com.norrerio.cscfrt.AttendTT.md5, so both arguments must come from this one
                // string.
                Call<PostData> call = service.LocalTTUpdate(reqstring, com.norrerio.cscfrt.AttendTT.md5(reqstring));
                call.enqueue(new Callback<PostData>() {
                    @Override
                    public void onResponse(Call<PostData> call, Response<PostData> response) {

                        try {
                            // A responseCode of "1" counts as success. If the body or its code is
                            // null, the NullPointerException falls into the catch below, which
                            // shows the generic connection error.
                            if (response.body().getResponseCode().toString().equals("1")) {
                                progressBar.setVisibility(View.GONE);
                                SweetAlertDialog pDialog = new SweetAlertDialog(AttendTT.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Success");
                                pDialog.setContentText("Updated Successfully!!");
                                pDialog.setConfirmText("OK");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // The result carries pos, the reason passed in ("Pending"
                                        // when called from onClick) and the remarks captured when
                                        // the body was built.
                                        Intent intent = new Intent();
                                        intent.putExtra("pos",pos);
                                        intent.putExtra("reason",ont_reason);
                                        intent.putExtra("remarks",remarks);

                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                });
                                pDialog.show();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                // Any other code shows the server's own message, and a null
                                // message also lands in the catch below.
                                Toast.makeText(getApplicationContext(), response.body().getResponseMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PostData> call, Throwable t) {
                        // Network or conversion failures hide the progress bar and show a retry
                        // toast, and the button stays usable for another try.
                        try {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            call.cancel();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });


            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as ApiCallMethodUpdate, but uses the body from ApiJsonMapAttend
     * (status_flag "2"). The result it returns has an empty reason and empty remarks, although the
     * typed remarks are still sent in the request.
     */
    private void ApiCallMethodAttend() {
        try {
            if (com.norrerio.cscfrt.AttendTT.isConnected(getApplicationContext())) {
                progressBar.setVisibility(View.VISIBLE);
                String reqstring = ApiJsonMapAttend().toString();
                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                Call<PostData> call = service.LocalTTUpdate(reqstring, com.norrerio.cscfrt.AttendTT.md5(reqstring));
                call.enqueue(new Callback<PostData>() {
                    @Override
                    public void onResponse(Call<PostData> call, Response<PostData> response) {
                        try {
                            // Success is again a responseCode of "1". A null body is handled as in
                            // the update call: the catch shows the connection error.
                            if (response.body().getResponseCode().toString().equals("1")) {
                                progressBar.setVisibility(View.GONE);
                                SweetAlertDialog pDialog = new SweetAlertDialog(AttendTT.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Success");
                                pDialog.setContentText("Attended Successfully!!");
                                pDialog.setConfirmText("OK");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent();
                                        intent.putExtra("pos",pos);
                                        intent.putExtra("reason","");
                                        intent.putExtra("remarks","");
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                });
                                pDialog.show();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), response.body().getResponseMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PostData> call, Throwable t) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            call.cancel();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });


            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds {"data":{...}} with org.json, then reparses that text into a Gson JsonObject whose
     * toString becomes the request string. ont_status and ont_reason are always empty and
     * send_by_flag is "2". If a put throws JSONException, the method returns the empty JsonObject
     * created first, so "{}" is sent.
     */
    private JsonObject ApiJsonMapUpdate() throws Exception {
        JsonObject gsonObject = new JsonObject();
        remarks = ed_remarks.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // created_on uses the device's default time zone and locale, in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdOn = simpleDateFormat.format(calendar.getTime());
        JSONObject jsonObj_ = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("csc_id", CSCID);
            jsonObj.put("site_id", site_id);
            jsonObj.put("mobile", mobile);
            jsonObj.put("ticket_id", ticket_id);
            jsonObj.put("remarks", remarks);
            jsonObj.put("ont_status", "");
            jsonObj.put("ont_reason", "");

            jsonObj.put("send_by_flag", "2");
            jsonObj.put("status_flag", "1");
            jsonObj.put("status_update_by_id", user_id);
            jsonObj.put("created_on", createdOn);
            jsonObj_.put("data", jsonObj);


            JsonParser jsonParser = new JsonParser();
            gsonObject = (JsonObject) jsonParser.parse(jsonObj_.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    /**
     * Identical to ApiJsonMapUpdate except that status_flag is "2", so any field added to one must
     * be added to the other to keep the two requests in step.
     */
    private JsonObject ApiJsonMapAttend() throws Exception {
        JsonObject gsonObject = new JsonObject();
        remarks = ed_remarks.getText().toString();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createdOn = simpleDateFormat.format(calendar.getTime());
        JSONObject jsonObj_ = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("csc_id", CSCID);
            jsonObj.put("site_id", site_id);
            jsonObj.put("mobile", mobile);
            jsonObj.put("ticket_id", ticket_id);
            jsonObj.put("remarks", remarks);
            jsonObj.put("ont_status", "");
            jsonObj.put("ont_reason", "");

            jsonObj.put("send_by_flag", "2");
            jsonObj.put("status_flag", "2");
            jsonObj.put("status_update_by_id", user_id);
            jsonObj.put("created_on", createdOn);
            jsonObj_.put("data", jsonObj);


            JsonParser jsonParser = new JsonParser();
            gsonObject = (JsonObject) jsonParser.parse(jsonObj_.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_update) {

            // Picking "TT Pending" sends status_flag "1" and returns reason "Pending"; "TT
            // Cleared" sends status_flag "2" and returns an empty reason and empty remarks. Any
            // other label does nothing.
            if (status.equals("")) {
                Toast.makeText(getApplicationContext(), "Choose TT Status", Toast.LENGTH_SHORT).show();
            } else if (status.equals("TT Pending"))
            {  try {
                    ApiCallMethodUpdate("Pending");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (status.equals("TT Cleared")) {

                try {
                    ApiCallMethodAttend();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(view.getId()==R.id.btn_att){
            try {
                ApiCallMethodAttend();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}

/*
 * Shows one trouble ticket's alarm details, lets the user record the ONT status, the issue or
 * ticket status and remarks, and then either posts an update to the server or opens fiber
 * maintenance. onCreate reads the ticket from the launching intent and the user from stored
 * preferences, then wires the listeners. The spinner and radio-group listeners fill the shared
 * fields ont_status, issue, status and ont_reason and show or hide the matching inputs. onClick
 * checks those fields in a fixed order and calls ApiCallMethodUpdate or ApiCallMethodAttend, or
 * starts FiberMaintenance. Each API method builds its JSON body through its ApiJsonMap
 * counterpart, signs the body text with md5 and, on a success response, returns the row position
 * and results to the caller.
 */
package com.norrerio.cscfrt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norrerio.cscfrt.model.PostData;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendTT extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ticket fields below are copied once from the launching intent's extras in onCreate and are
     * not changed afterwards; ticket_id and alarm_occured_time are also sent to the server or
     * stored for fiber maintenance.
     */
    String ticket_id;
    String ticket_type;
    String point_asset_code;
    String alarm_name;
    String alarm_severity;
    String alarm_category;
    String district;
    String state;
    String block;
    String panchayat;
    String olt_location;
    String resource_location;
    String alarm_occured_time;
    /**
     * Row position supplied by the caller (default 0) and sent back unchanged in the result
     * intent, so the caller can tell which ticket row was handled.
     */
    int pos;
    LinearLayout ll_ont_down;
    Button btn_update;
    Spinner sp_ont;
    Spinner sp_ont_down;
    RadioGroup rg_issue;
    RadioGroup rg_tt;

    /**
     * Label of the selected ONT-down reason. It starts empty, is set by the sp_ont_down listener,
     * and is rewritten from "Select" to "" whenever a request body is built.
     */
    String ont_reason = "";
    /**
     * Text of the checked issue radio button. The empty string means nothing has been chosen yet,
     * which onClick tests for.
     */
    String issue = "";
    /**
     * Text of the checked ticket-status radio button. It is empty until a choice is made; onClick
     * checks for "TT Pending" and "TT Cleared".
     */
    String status = "";
    TextInputEditText ed_remarks;
    TextView tt_id,tt_type,date,al_name,al_severity,al_category,olt_loc,res_loc,loc;
    TextView tt_issue,tt_status,txt_help;
    TextInputLayout txt_remarks;
    /**
     * Filled from ed_remarks only when a request body is built, so the result intent carries
     * exactly the remarks that were sent.
     */
    String remarks;

    /**
     * Zero-based index of the ONT-down reason spinner, kept alongside ont_reason. The btn_att
     * branch of onClick skips the attend call when this is 6.
     */
    int pos_ont_down;
    String CSCID, site_id,mobile;
    SharedPreferences user_detail;
    ProgressBar progressBar;
    /**
     * Preferences where the ticket id and alarm date are written just before FiberMaintenance is
     * started.
     */
    SharedPreferences sh_tt_id;
    /**
     * Label of the selected ONT status. It is assigned only by the sp_ont listener, and onClick
     * calls equals on it without a null check.
     */
    String ont_status;
    String user_id;

    /**
     * Static mirror of the last result of isConnected(Context). The API methods use a local
     * variable of the same name instead of reading it.
     */
    static boolean isConnected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById call below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_tt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The caller must pass these string extras. Any missing one is null and shows up as "null"
        // only in the concatenated location text; setText with null leaves the other views empty.
        Intent intent = getIntent();
        ticket_id = intent.getStringExtra("tt_id");
        ticket_type = intent.getStringExtra("tt_type");
        alarm_name = intent.getStringExtra("alarm_name");
        alarm_severity = intent.getStringExtra("alarm_severity");
        alarm_category = intent.getStringExtra("alarm_category");
        // The district is read under the key "dstrict", so the caller must put it under that exact
        // spelling.
        district = intent.getStringExtra("dstrict");
        state = intent.getStringExtra("state");
        block = intent.getStringExtra("block");
        panchayat = intent.getStringExtra("panchayat");
        olt_location = intent.getStringExtra("olt_location");
        resource_location = intent.getStringExtra("resource_location");
        point_asset_code = intent.getStringExtra("point_asset_code");
        alarm_occured_time = intent.getStringExtra("date");

        // If the caller sends no "pos" extra, 0 is used and echoed back.
        pos = intent.getIntExtra("pos", 0);

        ImageView img_back = findViewById(R.id.back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttendTT.this.finish();
            }
        });

        btn_update = findViewById(R.id.btn_update);
        sp_ont = findViewById(R.id.sp_ont);
        sp_ont_down = findViewById(R.id.sp_ont_faulty);
        ll_ont_down = findViewById(R.id.ll_ont_faulty);
        rg_issue = findViewById(R.id.rg_issue);
        rg_tt = findViewById(R.id.rg_status);
        tt_issue = findViewById(R.id.tt_issue);
        tt_status = findViewById(R.id.tt_status);
        txt_remarks = findViewById(R.id.txt_remarks);
        txt_help = findViewById(R.id.help);

        tt_id = findViewById(R.id.tt_id);
        tt_type = findViewById(R.id.tt_type);
        date = findViewById(R.id.date);
        al_name = findViewById(R.id.alarm_name);
        al_severity = findViewById(R.id.severity);
        al_category = findViewById(R.id.alarm_category);
        olt_loc = findViewById(R.id.olt_loc);
        res_loc = findViewById(R.id.res_loc);
        loc = findViewById(R.id.loc);
        progressBar = findViewById(R.id.pg);

        ed_remarks = findViewById(R.id.ed_remarks);

        // User identity comes from the "user_detail" preferences, each value defaulting to "" when
        // absent. CSCID, site_id, mobile and user_id go into every request body.
        user_detail = getSharedPreferences("user_detail", MODE_PRIVATE);
        sh_tt_id = getSharedPreferences("tt_id", MODE_PRIVATE);
        CSCID = user_detail.getString("CSCID", "");
        user_id = user_detail.getString("id", "");
        site_id = user_detail.getString("site_id", "");
        mobile = user_detail.getString("mobile", "");



        tt_id.setText(ticket_id);
        tt_type.setText(ticket_type);
        al_name.setText(alarm_name);
        al_category.setText(alarm_category);
        al_severity.setText(alarm_severity);
        date.setText(alarm_occured_time);
        olt_loc.setText(olt_location);
        res_loc.setText(resource_location);
        // For example, panchayat "X", block "Y" and district "Z" display as three lines: "GP: X",
        // "Block: Y", "District: Z".
        loc.setText("GP: "+ panchayat + "\nBlock: " + block + "\nDistrict: " + district);

        // The activity itself handles the update button, so all button logic lives in onClick
        // below.
        btn_update.setOnClickListener(this);

        txt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help text is a placeholder that only shows a toast.
                Toast.makeText(getApplicationContext(),"Will be enabled soon",Toast.LENGTH_SHORT).show();
            }
        });

        // Matches the selected label exactly and case-sensitively against "Down", "UP" and
        // "UnKnown". Any other label, such as "Select", hides every follow-up input the same way
        // "UnKnown" does.
        sp_ont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                ont_status = parent.getItemAtPosition(pos).toString();

                // The Down branch shows the issue choice and the button but leaves ll_ont_down as
                // it was. The reason spinner is shown or hidden later by the rg_issue listener.
                if (ont_status.equals("Down")){
                    tt_issue.setVisibility(View.VISIBLE);
                    rg_issue.setVisibility(View.VISIBLE);
                    tt_status.setVisibility(View.GONE);
                    rg_tt.setVisibility(View.GONE);
                    btn_update.setVisibility(View.VISIBLE);
                }else if(ont_status.equals("UP")) {
                    tt_status.setVisibility(View.VISIBLE);
                    rg_tt.setVisibility(View.VISIBLE);
                    ll_ont_down.setVisibility(View.GONE);
                    tt_issue.setVisibility(View.GONE);
                    rg_issue.setVisibility(View.GONE);

                }else if(ont_status.equals("UnKnown")) {
                    tt_status.setVisibility(View.GONE);
                    rg_tt.setVisibility(View.GONE);
                    ll_ont_down.setVisibility(View.GONE);
                    tt_issue.setVisibility(View.GONE);
                    rg_issue.setVisibility(View.GONE);

                }else {
                    tt_status.setVisibility(View.GONE);
                    rg_tt.setVisibility(View.GONE);
                    ll_ont_down.setVisibility(View.GONE);
                    tt_issue.setVisibility(View.GONE);
                    rg_issue.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both branches show the remarks field; only the button label differs, "Submit" for a
        // cleared ticket and "Update Status" otherwise.
        rg_tt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button's visible text becomes status, so these labels must stay in
                // step with the strings onClick compares against.
                RadioButton rb =  group.findViewById(checkedId);
                status = rb.getText().toString();

                if (status.equals("TT Cleared")){
                    btn_update.setText("Submit");
                    txt_remarks.setVisibility(View.VISIBLE);
                }else{
                    btn_update.setText("Update Status");
                    txt_remarks.setVisibility(View.VISIBLE);
                }
            }
        });

        // "Optical Power Issue" hides the reason spinner and remarks, because that path opens
        // fiber maintenance instead of sending a request. Any other issue shows both inputs for
        // the update request.
        rg_issue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb =  group.findViewById(checkedId);
                // issue holds the button text, and onClick compares it to "Optical Power Issue"
                // and "Other Issue".
                issue = rb.getText().toString();
                if (rb.getText().equals("Optical Power Issue")){
                    ll_ont_down.setVisibility(View.GONE);
                    txt_remarks.setVisibility(View.GONE);
                    btn_update.setText("Start Fiber Maintenance");
                }else{
                    btn_update.setText("Update Status");
                    ll_ont_down.setVisibility(View.VISIBLE);
                    txt_remarks.setVisibility(View.VISIBLE);
                }
            }
        });



        // Stores the reason label and its index. The label is sent as ont_reason and returned as
        // "reason" on the Other Issue path.
        sp_ont_down.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                ont_reason = parent.getItemAtPosition(pos).toString();
                pos_ont_down = sp_ont_down.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




    }

    /**
     * Sends the update request built by ApiJsonMapUpdate (status_flag "1"). reason is not part of
     * the request body; it is only copied into the result intent when the user confirms the
     * success dialog.
     */
    private void ApiCallMethodUpdate(final String reason) {
        try{
            // Checks the network first, so no request is built or sent when offline.
            boolean isConnected = isConnected(getApplicationContext());
                if (isConnected) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Building the body also captures the remarks field that the result intent
                    // later reads.
                    JsonObject jsonObject = ApiJsonMapUpdate();
                    GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                    String body = jsonObject.toString();
                    // The signature is the md5 hex of exactly the string sent as the body; both
                    // come from jsonObject.toString(), so they match.
                    final String dSign = md5(body);
                    Call<PostData> call = getDataService.NMSTTUpdate(jsonObject.toString(),dSign);
                    // enqueue runs the call in the background and delivers onResponse or onFailure
                    // on the main thread, which is why these callbacks can touch views directly.
                    call.enqueue(new Callback<PostData>() {
                        @Override
                        public void onResponse(Call<PostData> call, Response<PostData> response) {

                            try{

                                // A response code of "1" counts as success. For a non-2xx reply,
                                // Retrofit's body() is null, and the resulting exception lands in
                                // the catch below as a connection-error toast.
                                if (response.body().getResponseCode().toString().equals("1")) {
                                    progressBar.setVisibility(View.GONE);
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AttendTT.this,  SweetAlertDialog.SUCCESS_TYPE);
                                    sweetAlertDialog.setTitleText("Success");
                                    sweetAlertDialog.setContentText("Updated Successfully!!");
                                    sweetAlertDialog.setConfirmText("OK");
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The result intent carries pos, the reason passed in,
                                            // the remarks that were sent and the ONT status.
                                            // finish then returns RESULT_OK to the caller.
                                            Intent intent = new Intent();
                                            intent.putExtra("pos",pos);
                                            intent.putExtra("reason",reason);
                                            intent.putExtra("remarks",remarks);
                                            intent.putExtra("ont",ont_status);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();

                                        }
                                    });
                                    sweetAlertDialog.show();


                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    // Any other response code shows the server's own message and
                                    // leaves the screen open, so the user can retry.
                                    Toast.makeText(getApplicationContext(), response.body().getResponseMessage().toString(), Toast.LENGTH_SHORT).show();
                                }


                            }catch (Exception e){
                                // Any exception while reading the response, including a null body
                                // or null fields, is reported as a connection error.
                                e.printStackTrace();
                                try{
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                                }catch(Resources.NotFoundException exception){
                                    exception.printStackTrace();
                                }
                            }

                        }
                        @Override
                        public void onFailure(Call<PostData> call, Throwable t) {
                            try{
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                                // On transport failure the progress bar is hidden and the call is
                                // cancelled. Nothing is retried automatically.
                                call.cancel();
                            }catch(Resources.NotFoundException exception){
                                exception.printStackTrace();
                            }


                        }
                    });



                } else {
                    // Offline path: no request is made, and the user is told there is no internet.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                }

        } catch(Resources.NotFoundException exception){
            exception.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same flow as ApiCallMethodUpdate, but uses the attend body with status_flag "2", shows
     * "Attended Successfully!!", and returns empty reason and remarks to the caller.
     */
    private void ApiCallMethodAttend() {
        try{
            boolean isConnected = isConnected(getApplicationContext());
            if (isConnected) {
                progressBar.setVisibility(View.VISIBLE);

                JsonObject jsonObject = ApiJsonMapAttend();
                GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                String body = jsonObject.toString();
                final String dSign = md5(body);
                // Uses the same NMSTTUpdate endpoint as the update path; only the status_flag
                // inside the body tells the two apart.
                Call<PostData> call = getDataService.NMSTTUpdate(jsonObject.toString(),dSign);
                call.enqueue(new Callback<PostData>() {
                    @Override
                    public void onResponse(Call<PostData> call, Response<PostData> response) {

                        try{

                            // As in the update path, code "1" means success, and a null body falls
                            // into the catch below.
                            if (response.body().getResponseCode().toString().equals("1")) {
                                progressBar.setVisibility(View.GONE);
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AttendTT.this,  SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Success");
                                sweetAlertDialog.setContentText("Attended Successfully!!");
                                sweetAlertDialog.setConfirmText("OK");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Reason and remarks are returned as empty strings here,
                                        // even though remarks typed by the user were included in
                                        // the request.
                                        Intent intent = new Intent();
                                        intent.putExtra("pos",pos);
                                        intent.putExtra("reason","");
                                        intent.putExtra("remarks","");
                                        intent.putExtra("ont",ont_status);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();

                                    }
                                });
                                sweetAlertDialog.show();


                            } else {
                                progressBar.setVisibility(View.GONE);
                                // A server rejection keeps the screen open and shows the returned
                                // message.
                                Toast.makeText(getApplicationContext(), response.body().getResponseMessage().toString(), Toast.LENGTH_SHORT).show();
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                            try{
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            }catch(Resources.NotFoundException exception){
                                exception.printStackTrace();
                            }
                        }

                    }
                    @Override
                    public void onFailure(Call<PostData> call, Throwable t) {
                        try{
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            call.cancel();
                        }catch(Resources.NotFoundException exception){
                            exception.printStackTrace();
                        }


                    }
                });



            } else {
                // No network: the request is skipped and a toast explains why.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
            }

        } catch(Resources.NotFoundException exception){
            exception.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the update body as {"data":{...}} with eleven string fields, including send_by_flag
     * "2" and status_flag "1". created_on is local device time formatted as, for example,
     * "2024-03-05 14:07:09".
     */
    private JsonObject ApiJsonMapUpdate() throws Exception {

        // Read here, not in a listener, so the value is the field's text at send time.
        remarks = ed_remarks.getText().toString();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String time = dateFormat.format(calendar.getTime());

        // A reason still at the "Select" placeholder is sent as "". Because the field itself is
        // overwritten, later checks against "Select" no longer match after a send.
        if (ont_reason.equals("Select")) {
            ont_reason = "";
        }

        // Starts as an empty object, so if a JSONException occurs the caller still gets a
        // non-null, empty body to send.
        JsonObject gsonObject = new JsonObject();
        try {
            // The inner object holds the ticket fields, and the outer object wraps it under the
            // single key "data".
            JSONObject jsonObj_ = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("csc_id", CSCID);
            jsonObject.put("site_id", site_id);
            jsonObject.put("mobile", mobile);
            jsonObject.put("ticket_id", ticket_id);
            jsonObject.put("remarks", remarks);
            jsonObject.put("ont_status", ont_status);
            jsonObject.put("ont_reason", ont_reason);
            jsonObject.put("send_by_flag", "2");
            jsonObject.put("status_flag", "1");
            jsonObject.put("status_update_by_id", user_id);
            jsonObject.put("created_on", time);
            jsonObj_.put("data",jsonObject);
            JsonParser jsonParser = new JsonParser();
            // The org.json object is serialised and reparsed into a Gson JsonObject, because
            // Retrofit's service takes the Gson form.
            gsonObject = (JsonObject) jsonParser.parse(jsonObj_.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsonObject;

    }

    /**
     * Identical to ApiJsonMapUpdate except status_flag is "2". The attend path uses it, and both
     * share the "Select" to "" rewrite of ont_reason.
     */
    private JsonObject ApiJsonMapAttend() throws Exception {

        remarks = ed_remarks.getText().toString();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String time = dateFormat.format(calendar.getTime());

        if (ont_reason.equals("Select")) {
            ont_reason = "";
        }

        JsonObject gsonObject = new JsonObject();
        try {
            JSONObject jsonObj_ = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("csc_id", CSCID);
            jsonObject.put("site_id", site_id);
            jsonObject.put("mobile", mobile);
            jsonObject.put("ticket_id", ticket_id);
            jsonObject.put("remarks", remarks);
            jsonObject.put("ont_status", ont_status);
            jsonObject.put("ont_reason", ont_reason);
            jsonObject.put("send_by_flag", "2");
            // The only field that differs from the update body.
            jsonObject.put("status_flag", "2");
            jsonObject.put("status_update_by_id", user_id);
            jsonObject.put("created_on", time);
            jsonObj_.put("data",jsonObject);
            JsonParser jsonParser = new JsonParser();
            gsonObject = (JsonObject) jsonParser.parse(jsonObj_.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsonObject;

    }

    /**
     * Validates the selections in a fixed order and dispatches on the first branch that matches.
     * For example, ONT "UP" with status "TT Pending" sends an update with reason "Pending", while
     * "UP" with "TT Cleared" sends the attend request. "UP" with any other status label matches no
     * branch and does nothing.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_update){
            // The missing-choice checks come before every action branch, so no request goes out
            // without the inputs the chosen path needs.
            if (ont_status.equals("Select")){
                Toast.makeText(getApplicationContext(),"Select ONT Status",Toast.LENGTH_SHORT).show();
            } else if(ont_status.equals("UP") && status.equals("")){
                Toast.makeText(getApplicationContext(),"Choose TT Status",Toast.LENGTH_SHORT).show();
            } else if(ont_status.equals("Down") && issue.equals("")){
                Toast.makeText(getApplicationContext(),"Choose ONT Down Issue",Toast.LENGTH_SHORT).show();
            } else if (ont_status.equals("Down") && issue.equals("Other Issue")&& ont_reason.equals("Select")){
                Toast.makeText(getApplicationContext(),"Select ONT Down Reason",Toast.LENGTH_SHORT).show();
            } else if(ont_status.equals("UP") && status.equals("TT Pending")){
                try{
                    ApiCallMethodUpdate("Pending");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (ont_status.equals("UP") && status.equals("TT Cleared")){
                try{
                    ApiCallMethodAttend();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(ont_status.equals("UnKnown")){
                try{
                    ApiCallMethodUpdate("Pending");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
           else if (ont_status.equals("Down") && issue.equals("Optical Power Issue")){
                SharedPreferences.Editor editor = sh_tt_id.edit();
                editor.putString("tt_id",ticket_id);
                editor.putString("tt_date", alarm_occured_time);
                editor.apply();

                Intent intent = new Intent(AttendTT.this,FiberMaintenance.class);
                startActivity(intent);
            }
            else if (ont_status.equals("Down") && issue.equals("Other Issue")){
                try{
                    ApiCallMethodUpdate(ont_reason);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            
        }

        // Separate handling for a view with id btn_att: it requires an ONT status and, when Down,
        // a reason other than "Select". It then sends the attend request unless the reason index
        // is 6.
        if (view.getId() == R.id.btn_att){
            if (ont_status.equals("Select")){
                Toast.makeText(getApplicationContext(),"Select ONT Status",Toast.LENGTH_SHORT).show();
            }
            else if (ont_status.equals("Down") && ont_reason.equals("Select")){
                Toast.makeText(getApplicationContext(),"Select ONT Down Reason",Toast.LENGTH_SHORT).show();
            }else if (pos_ont_down != 6){
                try{
                    ApiCallMethodAttend();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one whose
     * state is CONNECTED. It also updates the static flag, setting it true on success and false
     * otherwise.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service or the array is null, the method falls through to the false result rather
        // than throwing.
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                for (int i = 0; i < netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        if(AttendTT.isConnected==false) {
                            AttendTT.isConnected = true;
                        }
                        return true;
                    }
                }
            }
        }
        AttendTT.isConnected=false;
        return false;
    }
    /**
     * Returns the MD5 of input as lowercase hex, or the empty string if MD5 is unavailable.
     * ApiCallMethodUpdate and ApiCallMethodAttend send this value as the signature of the request
     * body.
     */
    public static String md5(String input) {

        String md5 = "";

        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(input.getBytes(Charset.forName("US-ASCII")), 0, input.length());

            //Converts message digest value in base 16 (hex)
            byte[] digestByte=digest.digest();
            // Signum 1 makes the 16 digest bytes read as a non-negative number, so a leading byte
            // such as 0x9c does not produce a minus sign.
            BigInteger bigInt = new BigInteger(1, digestByte);
            // 16 bytes shifted left by one gives 32, so the format is "%032x". This zero-pads the
            // result, which keeps a leading 0x0a byte as "0a" and always yields 32 hex digits.
            md5 = String.format("%0" + (digestByte.length << 1) + "x", bigInt);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}

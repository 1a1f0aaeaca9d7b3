/*
 * Verifies the one-time code sent to the user's mobile and, on success, saves the user's profile
 * and opens PIN creation. onCreate starts a Firebase request for the instance token, which stores
 * it under "token" in the "user_detail" preferences when it completes, and meanwhile loads any
 * token saved earlier into device_id. The submit button passes the typed code to doCheckOTP, which
 * checks its length and sends the mobile number, the code and device_id. The response string in
 * the reply chooses between storing the profile before opening CreatePin and showing an error
 * dialog.
 */
package com.norrerio.cscfrt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norrerio.cscfrt.model.OTPCheck;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneAuth extends AppCompatActivity {
    TextInputEditText ed_otp;
     Button btn_submit;
     /**
      * Taken from the "mobile" extra of the launching intent; it is both shown on screen and sent
      * with the check.
      */
     String mobile;
    ProgressDialog progressDialog;
    TextView field_phone_number_vle;
    SharedPreferences userdetail;
    /**
     * token holds the latest Firebase result; device_id is the value doCheckOTP sends, set from
     * preferences in onCreate and replaced when the task succeeds.
     */
    String token,device_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting...");
        progressDialog.setCanceledOnTouchOutside(false);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure nothing is stored and device_id keeps the value loaded from
                        // preferences.
                        if (!task.isSuccessful()) {
                            Log.w("splash", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        token = task.getResult().getToken();
                        // Overwrites the value read from preferences, so a check submitted after
                        // this point sends the fresh token.
                        device_id = token;
                        SharedPreferences userdetail = getSharedPreferences("user_detail",
                                MODE_PRIVATE);
                        SharedPreferences.Editor edit = userdetail.edit();
                        // Stored so a later launch has a token to send before its own task
                        // reports; apply writes in the background.
                        edit.putString("token", token);
                        edit.apply();
                    }
                });

        ed_otp = findViewById(R.id.otp);
        btn_submit = findViewById(R.id.btn_submit);
        field_phone_number_vle = findViewById(R.id.field_phone_number_vle);
        mobile = getIntent().getStringExtra("mobile");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String v_code = ed_otp.getText().toString();
                doCheckOTP(v_code);
            }
        });
        // Appends the number, after a space, to the label text the layout supplies.
        field_phone_number_vle.setText(field_phone_number_vle.getText() + " "+mobile);
        userdetail = getSharedPreferences( "user_detail", MODE_PRIVATE);
        // Read synchronously while the Firebase task above has not reported yet. device_id holds a
        // token saved by an earlier launch, or "" if none was saved, until the task reports.
        device_id = userdetail.getString("token","");
    }

    /**
     * Sends the mobile number, the entered OTP and the device token to the server. Input
     * shorter than six characters is rejected locally without a request; longer input is sent
     * unchanged.
     */
    public void doCheckOTP(String otp){
        // Any code under six characters, an empty one included, is stopped here with "Enter OTP"
        // on the field and no request.
        if (otp.isEmpty() || otp.length() < 6) {
            ed_otp.setError("Enter OTP");
            return;
        }
        // The dialog covers the screen while the request is pending and is cancelled by whichever
        // callback runs.
        progressDialog.show();
        try {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<OTPCheck> call = service.doGetOTPCheck(mobile, otp,device_id);
            call.enqueue(new Callback<OTPCheck>() {
                @Override
                public void onResponse(Call<OTPCheck> call, Response<OTPCheck> response) {
                    progressDialog.cancel();
                    OTPCheck otpCheck = response.body();
                    // Retrofit leaves the body null for an error status, so that case and a
                    // missing response string end here with a toast and no dialog.
                    if (otpCheck == null || otpCheck.getResponse() == null) {
                        Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The comparisons are exact and case-sensitive; only "Ok" signs the user in.
                    if (otpCheck.getResponse().equals("Ok")) {
                        // data is read without a null check when the response is "Ok", and each of
                        // its fields is copied into preferences as returned.
                        String id = otpCheck.data.getUserid();
                        String state = otpCheck.data.getState();
                        String district = otpCheck.data.getDistrict();
                        String block = otpCheck.data.getBlock();
                        String gp = otpCheck.data.getGp();
                        String cscid = otpCheck.data.getCsc_id();
                        String name = otpCheck.data.getFrt_name();
                        String designation = otpCheck.data.getDesignation();
                        String img_user = otpCheck.data.getImg_user();
                        String champion_vle_contact_number = otpCheck.data.getChampion_vle_contact_number();
                        String champion_vle_name = otpCheck.data.getChampion_vle_name();
                        String site_id = otpCheck.data.getSite_id();
                        // The list screens read "site_id" and "id" from these preferences to build
                        // their requests.
                        SharedPreferences preferences = getSharedPreferences("user_detail", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("mobile", mobile);
                        editor.putString("CSCID", cscid);
                        editor.putString("id", id);
                        editor.putString("state", state);
                        editor.putString("district", district);
                        editor.putString("gp", gp);
                        editor.putString("name", name);
                        editor.putString("img_user", img_user);
                        editor.putString("designation", designation);
                        editor.putString("block", block);
                        editor.putString("champion_vle_mobile", champion_vle_contact_number);
                        editor.putString("champion_vle_name", champion_vle_name);
                        editor.putString("site_id",site_id);
                        // commit writes synchronously, so every value is saved before CreatePin is
                        // started.
                        editor.commit();
                        Intent intent = new Intent(PhoneAuth.this, CreatePin.class);
                        // This activity is not finished, so going back from CreatePin returns to
                        // the code screen.
                        startActivity(intent);
                    }
                    else if(otpCheck.getResponse().equals("Invalid Pin"))
                    {
                        // "Invalid Pin" and "Failed" both show the same mismatch message; any
                        // other string is shown to the user exactly as the server sent it.
                        final SweetAlertDialog pDialog =  new SweetAlertDialog(PhoneAuth.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Error");
                        pDialog.setContentText("OTP did not match");
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        });
                        pDialog.show();
                    }
                    else if(otpCheck.getResponse().equals("Failed"))
                    {
                        final SweetAlertDialog pDialog =  new SweetAlertDialog(PhoneAuth.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Error");
                        pDialog.setContentText("OTP did not match");
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        });
                        pDialog.show();
                    }
                    else
                    {
                        final SweetAlertDialog pDialog =  new SweetAlertDialog(PhoneAuth.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Error");
                        pDialog.setContentText(otpCheck.getResponse());
                        pDialog.setConfirmText("OK");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                        pDialog.show();
                    }
                }
                @Override
                public void onFailure(Call<OTPCheck> call, Throwable t) {
                    // The entered OTP stays in the field.
                    progressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                }
            });}
        catch (Exception e){
            e.printStackTrace();
        }

    }
}

/*
 * Logs a user in with two checks. First the entered PIN must equal the "pin" stored in the
 * "user_detail" preferences, then the server, reached through Retrofit, must accept the mobile
 * number. When the server answers "Ok", the returned profile is written to that same preferences
 * file and NMSTT opens in place of this screen. The forgot-PIN path clears the whole file and
 * sends the user to Verify. The PIN is read only in onCreate.
 */
package com.norrerio.cscfrt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.norrerio.cscfrt.model.OTPCheck;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    String mobile;
    Button btn_submit;
    TextInputEditText ed_mobile, ed_pin;
    ProgressDialog progressDialog;
    SharedPreferences user_detail;
    String pin;
    TextView forgotpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ed_mobile = findViewById(R.id.ed_mobile);
        ed_pin = findViewById(R.id.ed_pin);
        forgotpin = findViewById(R.id.forget_pin);
        btn_submit = findViewById(R.id.btn_submit);
        user_detail = getSharedPreferences("user_detail", MODE_PRIVATE);
        // An empty entered PIN is rejected before the comparison, so an empty or missing stored
        // PIN can never be matched.
        pin = user_detail.getString("pin", "");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting..");
        // The dialog cannot be dismissed by tapping outside it. Both Retrofit callbacks cancel it.
        progressDialog.setCanceledOnTouchOutside(false);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin_verify = ed_pin.getText().toString();
                // Checks run in order: PIN present, PIN matches, mobile present. Only then is a
                // request sent.
                if (pin_verify.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Pin", Toast.LENGTH_SHORT).show();
                } else if (pin_verify.equals(pin)) {
                    // Kept in the field so the success callback can save the number that was sent.
                    mobile = ed_mobile.getText().toString();
                    if (mobile.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                    } else {
                        doCheckLogin(mobile);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Incorrect Pin", Toast.LENGTH_SHORT).show();
                }

            }
        });
        forgotpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Forgot Pin");
                sweetAlertDialog.setContentText("Verify Your Details Again For Login");
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        SharedPreferences.Editor editor = user_detail.edit();
                        // clear removes every key in user_detail, including the PIN and any saved
                        // profile. The user must go through Verify again before logging in.
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(LoginActivity.this, Verify.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from
                        // Verify does not return here.
                        finish();
                    }
                });
                sweetAlertDialog.show();
            }
        });
    }

    /**
     * enqueue runs the request off the main thread, and Retrofit on Android delivers the callbacks
     * on the main thread. The try block covers only building the service and the call, not the
     * callbacks.
     */
    public void doCheckLogin(String mobile) {
        progressDialog.show();
        try {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<OTPCheck> call = service.doCheckLogin(mobile);
            call.enqueue(new Callback<OTPCheck>() {
                @Override
                public void onResponse(Call<OTPCheck> call, Response<OTPCheck> response) {
                    progressDialog.cancel();
                    OTPCheck otpCheck = response.body();
                    // A null body (for example from a non-2xx status) or a missing response field
                    // is reported as a connection error.
                    if (otpCheck == null || otpCheck.getResponse() == null) {
                        Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Response strings are compared exactly and are case-sensitive. A value other
                    // than the three handled ones only hides the progress dialog and shows
                    // nothing.
                    if (otpCheck.getResponse().equals("Ok")) {
                        String user_id = otpCheck.data.getUserid();
                        String state = otpCheck.data.getState();
                        String district = otpCheck.data.getDistrict();
                        String block = otpCheck.data.getBlock();
                        String gp = otpCheck.data.getGp();
                        String csc_id = otpCheck.data.getCsc_id();
                        String name = otpCheck.data.getFrt_name();
                        String desi = otpCheck.data.getDesignation();
                        String img_user = otpCheck.data.getImg_user();
                        String champion_vle_mobile = otpCheck.data.getChampion_vle_contact_number();
                        String champion_vle_name = otpCheck.data.getChampion_vle_name();
                        String site_id = otpCheck.data.getSite_id();
                        SharedPreferences sharedPreferences = getSharedPreferences("user_detail", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The activity field is used explicitly because the method parameter of
                        // the same name is shadowed inside the callback. Both hold the number that
                        // was sent.
                        editor.putString("mobile", LoginActivity.this.mobile);
                        // Several keys differ from the getter names: csc_id is stored as "CSCID"
                        // and the user id as "id".
                        editor.putString("CSCID", csc_id);
                        editor.putString("id", user_id);
                        editor.putString("state", state);
                        editor.putString("district", district);
                        editor.putString("gp", gp);
                        editor.putString("name", name);
                        editor.putString("img_user", img_user);
                        editor.putString("designation", desi);
                        editor.putString("block", block);
                        editor.putString("champion_vle_mobile", champion_vle_mobile);
                        editor.putString("champion_vle_name", champion_vle_name);
                        editor.putString("site_id", site_id);
                        // commit writes synchronously, so the profile is on disk before NMSTT
                        // starts and reads it.
                        editor.commit();
                        Intent intent = new Intent(LoginActivity.this, NMSTT.class);
                        startActivity(intent);
                        finish();
                    } else if (otpCheck.getResponse().equals("You are not a valid user")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Error");
                        sweetAlertDialog.setContentText("You are not a Valid User");
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlertDialog.show();
                    } else if (otpCheck.getResponse().equals("Invalid Mobile No")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Error");
                        sweetAlertDialog.setContentText("Invalid Mobile Number");
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        sweetAlertDialog.show();

                    }
                }

                @Override
                public void onFailure(Call<OTPCheck> call, Throwable t) {
                    progressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Asks for a mobile number, checks it with the server through doGetUserCheck and, on a "Success"
 * reply, opens PhoneAuth with the mobile value the server returns. Input is checked locally first,
 * and a progress dialog covers the request. Each reply or failure closes that dialog before it
 * shows a toast, an error dialog or the next screen.
 */
package com.norrerio.cscfrt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.norrerio.cscfrt.model.MobileCheckres;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Verify extends AppCompatActivity {
    TextInputEditText et_mobile;
    Button btn_submit;
    ProgressDialog progressDialog;
    /**
     * Holds the last submitted input; the success branch passes the server's mobile value instead
     * of this field.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Built once and reused for every submit; touching outside it does not dismiss it.
        progressDialog = new ProgressDialog(Verify.this);
        progressDialog.setMessage("Submitting..");
        progressDialog.setCanceledOnTouchOutside(false);
        et_mobile  = findViewById(R.id.et_mobile);
        btn_submit  = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile = et_mobile.getText().toString();
                // Only emptiness and length are checked: "12345" fails the length test, while any
                // text of ten or more characters, digits or not, is sent.
                if (mobile.equals("")) {
                    Toast.makeText(getBaseContext(), "Please enter your Mobile Number.", Toast.LENGTH_SHORT).show();
                }else if(mobile.length()<10){
                    Toast.makeText(getBaseContext(), "Please enter correct Mobile Number.", Toast.LENGTH_SHORT).show();
                }else{
                    progressDialog.show();
                    GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                    Call<MobileCheckres> call = service.doGetUserCheck(mobile);
                    call.enqueue(new Callback<MobileCheckres>() {
                        @Override
                        public void onResponse(Call<MobileCheckres> call, Response<MobileCheckres> response) {
                            // The dialog is cancelled before the body is inspected, so it closes
                            // whatever the reply is.
                            progressDialog.cancel();
                            MobileCheckres mobileCheckres=response.body();
                            // A missing body, as Retrofit gives for a non-2xx status, or a missing
                            // response field is handled like a connection failure, and nothing
                            // else runs.
                            if (mobileCheckres == null || mobileCheckres.getResponse() == null) {
                                Toast.makeText(getBaseContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(mobileCheckres.getResponse().equals("Success")) {
                                // This local shadows the field, so the next screen gets the number
                                // as the server returned it, not the typed text.
                                String mobile =mobileCheckres.getMobile();
                                Intent intent= new Intent(Verify.this,PhoneAuth.class);
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                            }else if(mobileCheckres.getResponse().equals("You are not a valid user")){
                                SweetAlertDialog pDialog = new SweetAlertDialog(Verify.this, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Error");
                                pDialog.setContentText(mobileCheckres.getResponse());
                                pDialog.setConfirmText("OK");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                pDialog.show();
                            }else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(Verify.this, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Error");
                                pDialog.setContentText(mobileCheckres.getResponse());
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
                        public void onFailure(Call<MobileCheckres> call, Throwable t) {
                            // The user can press submit again.
                            progressDialog.cancel();
                            Toast.makeText(getBaseContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }
}

/*
 * Lets the user choose a PIN by typing it twice, with a checkbox that shows or masks both fields.
 * On submit, validate checks that each field has at least four characters, and then the two
 * entries are compared. A match stores the PIN under "pin" in the "user_detail" preferences and
 * opens NMSTT, closing the activities beneath this one. A mismatch shows a toast and leaves the
 * user on this screen.
 */
package com.norrerio.cscfrt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

public class CreatePin extends AppCompatActivity {
    TextInputEditText editpin;
    Button btnsubmit;
    TextInputEditText confpin;
    String mobile,pin,CSCID;
    CheckBox check;String strPass1;
    String strPass2;
    SharedPreferences userdetails;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userdetails = getSharedPreferences("user_detail", MODE_PRIVATE);
        // When no value was saved, the default is the literal text "null", not a null reference.
        mobile = userdetails.getString("mobile","null");
        CSCID = userdetails.getString("CSCID","null");
        editpin = findViewById(R.id.edit_pin);
        confpin = findViewById(R.id.edit_confpin);
        btnsubmit = findViewById(R.id.btn_pinsubmit);
        check = findViewById(R.id.checkbox);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting..");
        progressDialog.setCanceledOnTouchOutside(false);
        check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks both fields with password dots; checked shows both as plain
                // text.
                if (!isChecked)
                {
                    editpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else
                {
                    editpin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confpin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        confpin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                strPass1 = editpin.getText().toString();
                strPass2 = confpin.getText().toString();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so the mismatch toast only appears when both fields have
                // at least four characters.
                if (validate()) {
                    // Compare the current contents, not the ones seen at the last confirm-field change
                    strPass1 = editpin.getText().toString();
                    strPass2 = confpin.getText().toString();
                    if (strPass1.equals(strPass2)) {
                        pin = editpin.getText().toString();
                        // The PIN goes into the same file the login details come from; apply
                        // writes to disk in the background but updates the in-memory preferences
                        // at once, so NMSTT can read the new PIN right away.
                        SharedPreferences.Editor setedit = getSharedPreferences("user_detail", MODE_PRIVATE).edit();
                        setedit.putString("pin",pin);
                        setedit.apply();
                        Intent intent = new Intent(CreatePin.this,NMSTT.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back from NMSTT does not return here.
                        finishAffinity();
                    } else {
                        Toast.makeText(getApplicationContext(), "PIN did not match", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }
                }
            }
        });
    }
    /**
     * Only length is checked: entries shorter than four characters are rejected and longer ones
     * pass. Both fields are checked on every call, so each can show its own error at the same
     * time, and a passing field has any earlier error cleared.
     */
    public boolean validate(){
        boolean valid = true;
        String pin1 = editpin.getText().toString();
        String confpin1 = confpin.getText().toString();
        if (pin1.isEmpty() || pin1.length() < 4) {
            editpin.setError("must be 4 digits");progressDialog.hide();
            valid = false;
        } else {
            editpin.setError(null);
        }if (confpin1.isEmpty() || confpin1.length() < 4) {
            confpin.setError("must be 4 digits");progressDialog.hide();
            valid = false;
        } else {
            confpin.setError(null);
        }

        return valid;
    }
}

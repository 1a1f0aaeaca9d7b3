package com.norrerio.cscfrt;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: the PIN login once a PIN is stored, else the mobile number check.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasPin = !getSharedPreferences("user_detail", MODE_PRIVATE).getString("pin", "").isEmpty();
        startActivity(new Intent(this, hasPin ? LoginActivity.class : Verify.class));
        finish();
    }
}

/*
 * Shows the support layout with a toolbar and a back image that finishes the activity, returning
 * to whichever screen opened it.
 */
package com.norrerio.cscfrt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class Support extends AppCompatActivity {
    String name,mobile,state,district,gp,email;
    private TextView txtName,txtEmail,txtMobile;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private DrawerLayout dl;
    private View navHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back control is an ImageView in the layout rather than the toolbar's up arrow, so
        // closing the screen is wired by hand here.
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

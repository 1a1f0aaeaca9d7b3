/*
 * Hosts the ticket screen: two tabs, "Pending" and "Attended", in a ViewPager, plus a navigation
 * drawer. onCreate sets up the toolbar and the drawer toggles, then binds the tab adapter to the
 * pager and the tab strip. It fills the drawer header from the "user_detail" shared preferences
 * and routes menu taps to other activities. Activity results are passed on to all fragments
 * attached to the fragment manager.
 */
package com.norrerio.cscfrt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norrerio.cscfrt.LocalTT.LocalTT;

public class NMSTT extends AppCompatActivity{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private NMSTabAdapter adapter;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private View navHeader;
    private TextView txtName, txtEmail, txtMobile;
    /**
     * Profile values are loaded from preferences in onCreate; any missing key defaults to the
     * empty string.
     */
    String CSCID, name, mobile, email, district, state, image,designation,gp;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nmstt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dl = findViewById(R.id.activity_main);
        // This first toggle has no toolbar and is replaced as the listener by the toolbar toggle
        // below, which setDrawerListener installs in place of earlier listeners.
        t = new ActionBarDrawerToggle(this, dl,R.string.Open, R.string.Close);
        dl.addDrawerListener(t);
        t.syncState();

        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, dl, toolbar, R.string.Open, R.string.Close);
        dl.setDrawerListener(toggle);
        toggle.syncState();


        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new NMSTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new PendingNMSFragment(),"Pending");
        // Tab order follows insertion order, so "Pending" is page 0 and "Attended" is page 1.
        adapter.addFragment(new AttendedNMSFragment(), "Attended");

        // With only two pages, a limit of one keeps the other tab's fragment alive while either
        // tab is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // the adapter is set on the pager.
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences sh_user = getSharedPreferences("user_detail", MODE_PRIVATE);

        CSCID =sh_user.getString("CSCID","");
        name = sh_user.getString("name","");
        mobile = sh_user.getString("mobile","");
        district = sh_user.getString("district","");
        state = sh_user.getString("state","");
        gp = sh_user.getString("gp","");
        designation = sh_user.getString("designation","");
        image = sh_user.getString("img_user","");
        String cName = sh_user.getString("champion_vle_name","");
        String cMobile = sh_user.getString("champion_vle_mobile","");

        nv = findViewById(R.id.nv);
        navHeader = nv.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.name);
        txtEmail = navHeader.findViewById(R.id.email);
        txtMobile = navHeader.findViewById(R.id.mobile);
        SimpleDraweeView img_user = navHeader.findViewById(R.id.img_user);

        TextView txtState = navHeader.findViewById(R.id.state);
        TextView txtDes = navHeader.findViewById(R.id.des);
        TextView txtGP = navHeader.findViewById(R.id.gp);

        TextView txtcName = navHeader.findViewById(R.id.vle_champion_name);
        TextView txtcMobile = navHeader.findViewById(R.id.vle_champion_mobile);

        // Each header value is passed through Html.fromHtml so its bold label renders; a missing
        // preference shows the label with nothing after it.
        txtName.setText(Html.fromHtml(name));
        txtMobile.setText(Html.fromHtml("<b>M: </b>"+mobile));
        txtDes.setText(Html.fromHtml("<b>Designation: </b>"+designation));
        txtcName.setText(Html.fromHtml("<b>Champion VLE: </b>"+cName));
        txtcMobile.setText(Html.fromHtml("<b>M: </b>"+cMobile));
        // The view with id email shows the district, not an email address.
        txtEmail.setText(Html.fromHtml("<b>District: </b>"+district));
        txtState.setText(Html.fromHtml("<b>State: </b>"+state));
        txtGP.setText(Html.fromHtml("<b>GP: </b>"+gp));
        // The profile image is loaded only when a URI was stored; otherwise the view keeps its
        // layout default.
        if(!image.isEmpty()){
            img_user.setImageURI(image);
        }


        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                switch (id){
                    case R.id.noti:
                        Intent noti = new Intent(NMSTT.this, Notifications.class);
                        startActivity(noti);
                        dl.closeDrawers();
                        break;

                    case R.id.local_tt:
                        Intent local_tt = new Intent(NMSTT.this, LocalTT.class);
                        startActivity(local_tt);
                        dl.closeDrawers();
                        break;

                    // Choosing the NMS item only closes the drawer, because this activity is that
                    // screen.
                    case R.id.nms_tt:
                        dl.closeDrawers();
                        break;

                    case R.id.about:
                        Intent about = new Intent(NMSTT.this, About.class);
                        startActivity(about);
                        dl.closeDrawers();
                        break;

                    case R.id.support:
                        Intent support = new Intent(NMSTT.this, Support.class);
                        startActivity(support);
                        dl.closeDrawers();
                        break;

                }

                // Returning true marks the tapped item as the selected item in the drawer.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to every attached fragment.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Results of activities started from here, such as AttendTT with request code 1, reach
            // this activity first. Each fragment gets the same result and must check the request
            // code itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.norrerio.cscfrt.LocalTT;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrerio.cscfrt.NMSTT;
import com.norrerio.cscfrt.R;

import java.util.List;

/**
 * Hosts three tabs, "Pending", "Attended" and "Forwarded". The "Attended" tab shows ClosedFragment
 * and the "Forwarded" tab ForwardLocalTTFragment.
 */
public class LocalTT extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LocalTabAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localtt);

        setSupportActionBar(findViewById(R.id.toolbar));

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back finishes this screen and starts NMSTT as a new activity instead of
                // returning through the back stack.
                finish();
                Intent intent = new Intent(LocalTT.this, NMSTT.class);
                startActivity(intent);

            }
        });

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new LocalTabAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets both the page order and the tab order.
        adapter.addFragment(new PendingLocalTTFragment(),"Pending");
        adapter.addFragment(new ClosedFragment(), "Attended");
        adapter.addFragment(new ForwardLocalTTFragment(), "Forwarded");


        // With a limit of one, the first two fragments are created together and fetch as soon as
        // the activity opens; "Forwarded" is created and fetches once its neighbour is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result, so each must check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

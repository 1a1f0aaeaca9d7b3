package com.norrerio.cscfrt.LocalTT;

import androidx.fragment.app.FragmentManager;

import com.norrerio.cscfrt.NMSTabAdapter;

/**
 * The local ticket tabs: the same pager as the NMS tabs.
 */
public class LocalTabAdapter extends NMSTabAdapter {
    public LocalTabAdapter(FragmentManager fm) {
        super(fm);
    }
}

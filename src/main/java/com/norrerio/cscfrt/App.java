package com.norrerio.cscfrt;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts Fresco, which every layout holding a SimpleDraweeView needs before it is inflated.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}

/*
 * Shows one image full-screen from the URI string passed in the "img" extra. A string containing
 * the fixed server address is loaded through Picasso and fitted to the view. Any other string,
 * such as the gallery URIs sent by FiberMaintenance, goes to a Fresco controller with double-tap
 * zoom and long-press turned off.
 */
package com.norrerio.cscfrt;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.picasso.Picasso;
import com.norrerio.cscfrt.zoomImage.DoubleTapGestureListener;
import com.norrerio.cscfrt.zoomImage.ZoomableDraweeView;

public class ImageShow extends AppCompatActivity {
    String image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        image = getIntent().getStringExtra("img");
        ZoomableDraweeView zoomableDraweeView = findViewById(R.id.img1);
        if (image.contains("http://server.example/demo/cscbbnl")) {
            Picasso.get()
                    .load(image)
                    .fit()
                    .into(zoomableDraweeView);
        } else {
            // The gesture setup happens only on the Fresco path. Images loaded by Picasso get no
            // tap listener here.
            zoomableDraweeView.setIsLongpressEnabled(false);
            zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));
            zoomableDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(image)).setAutoPlayAnimations(true).build());
        }
    }
}

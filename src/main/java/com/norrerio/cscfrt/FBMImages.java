/*
 * Collects four required site photos for the current ticket and moves on to the final reading
 * screen once all four are stored. Each upload label starts the camera with a FileProvider target,
 * and onActivityResult routes the capture by request code through compression, a slot-specific
 * display step and a gallery insert. The resulting content-URI string is written at once to a
 * per-ticket preferences file, which onCreate reads back so a resumed ticket shows its earlier
 * photos. The ticket id comes from the "tt_id" preferences, and the cancel dialog clears the
 * ticket's image and meter preferences.
 */
package com.norrerio.cscfrt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FBMImages extends AppCompatActivity implements View.OnClickListener{

    //special Ids for Images OnActivityResult
    private static final int IMAGE_CAPTURE_BE_DIG = 1;
    /**
     * Request codes passed to startActivityForResult by the four openDialog methods and matched in
     * the onActivityResult switch to pick the slot a capture fills; they must stay distinct.
     */
    private static final int IMAGE_CAPTURE_AF_DIG = 2;
    private static final int IMAGE_CAPTURE_DR_SP = 3;
    private static final int IMAGE_CAPTURE_AF_CLOSE = 4;

    //Path of the file the camera app writes the captured image to
    private String imgPath = "";

    //Image Path for Images
    private Uri be_dig_uri, af_dig_uri, dr_sp_uri, af_close_uri;

    //Uploading images names TextView
    TextView upload_af_close, upload_splicer,upload_af_dig, upload_be_dig;

    //All Strings Initialization for individual Images
    private String image_str_be_dig = "";
    /**
     * The fields without the _uri suffix receive the Base64 JPEG text from BitMapToString; they
     * are only kept in memory and reset by the cancel icons.
     */
    private String image_str_af_dig = "";
    /**
     * The _uri fields hold the MediaStore content URI as a string; the empty string means the slot
     * has no photo, which is what onCreate, Validate and the cancel handlers test for.
     */
    private String image_str_be_dig_uri = "";
    private String image_str_af_dig_uri = "";
    private String image_str_dr_sp = "";
    private String image_str_af_close = "";
    private String image_str_dr_sp_uri = "";
    private String image_str_af_close_uri = "";

    //TextViews for readings and ticket details
    TextView txt_optical,txt_otdr,txt_tt_id;

    //All Shared Preferences objects
    SharedPreferences sh_tt_id;
    /**
     * Both files are named by prefix plus ticket id, so each ticket keeps its own readings and
     * photos; with tt_id "123" they are "meter123" and "images123".
     */
    SharedPreferences meter_report;
    SharedPreferences fb_images;

    //String obiect for Tt id and tt date
    String tt_id, tt_date;

    //ImageReview After capture fron camera
    SimpleDraweeView img_af_close, img_splicer, img_be_dig, img_af_dig;

    //Buttons for cancel and next
    private Button btn_cancel, btn_nxt;

    //IMageViews for cancel changes
    private ImageView img_cancel_af_close, img_cancel_splicer, img_cancel_be_dig, img_cancel_af_dig;

    //for reading
    String optical_power_reading, otdr_reading;

    //Gpstracker use for get coordinates
    GPSTracker gpsTracker;

    //Coordinates from gps tracker
    Double latitude, longitude;

    //final image compression
    private File actualImage;
    /**
     * actualImage is set in onActivityResult to the raw camera file and compressedImage receives
     * the Compressor output; every slot reuses them, so each capture overwrites the previous
     * values.
     */
    private File compressedImage;
    /**
     * Results of BitmapProcessor for each slot; these are the bitmaps inserted into the gallery,
     * while the Base64 strings are made from the undecoded compressed bitmap.
     */
    private Bitmap img_bitmap_af_close, img_bitmap_dr_sp, img_bitmap_be_dig, img_bitmap_af_dig;

    /**
     * Builds the screen, loads the ticket id, readings and any stored photo URIs, wires every
     * click to this activity's onClick, restores filled slots and may forward straight to
     * FBReadingFinal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path saved by onSaveInstanceState, so a result arriving after the
        // activity was recreated still finds the file the camera wrote.
        if (savedInstanceState != null) imgPath = savedInstanceState.getString("imgPath", "");
        setContentView(R.layout.activity_fbmimages);

        //All Initialization

        //toolbar contains logo and heading of activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //go back arrow
        ImageView back = findViewById(R.id.back);
        // The toolbar arrow just closes this screen; stored preferences are left as they are.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //disabling seekbar
        SeekBar simpleSeekBar;
        simpleSeekBar=findViewById(R.id.seekBar);
        // Returning true consumes every touch, so the bar cannot be dragged and only shows
        // whatever progress the layout gives it.
        simpleSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // fetch the ticket stored in shared preferences under the name tt_id
        sh_tt_id = getSharedPreferences("tt_id",MODE_PRIVATE);
        // Both values default to "", so without a stored ticket the preference names below become
        // plain "meter" and "images".
        tt_id = sh_tt_id.getString("tt_id","");
        tt_date = sh_tt_id.getString("tt_date","");

        //preferences open by name of tt_id of all images clicked and meter report stored
        meter_report = getSharedPreferences("meter" + tt_id,MODE_PRIVATE);
        fb_images = getSharedPreferences("images" + tt_id,MODE_PRIVATE);

        optical_power_reading = meter_report.getString("power_reading","");
        otdr_reading = meter_report.getString("otdr_reading","");

        txt_optical = findViewById(R.id.optical);
        txt_otdr = findViewById(R.id.otdr);

        //write at textview inside layout
        txt_optical.setText(Html.fromHtml("<b> Initial Optical Power Reading: </b>" + optical_power_reading + " dBM"));
        txt_otdr.setText(Html.fromHtml("<b> Initial OTDR Reading: </b>" +otdr_reading + " KM"));

        //stored image uris of this ticket in respective strings
        image_str_af_close_uri = fb_images.getString("af_close_img","");
        image_str_af_dig_uri = fb_images.getString("af_dig_img","");
        image_str_be_dig_uri = fb_images.getString("be_dig_img","");
        image_str_dr_sp_uri = fb_images.getString("dr_sp_img","");

        //coordinates from gpstracker
        btn_nxt  = findViewById(R.id.btn_next);
        // The tracker is created here but its coordinates are only read when Next is pressed.
        gpsTracker = new GPSTracker(FBMImages.this);

        //images object initialization
        img_be_dig = findViewById(R.id.img_be_dig);
        img_af_dig = findViewById(R.id.img_af_dig);
        img_splicer = findViewById(R.id.img_splicer);
        img_af_close = findViewById(R.id.img_af_close);

        //image cancel objects initialization and object
        img_cancel_be_dig = findViewById(R.id.img_cancel_be_dig);
        img_cancel_af_dig = findViewById(R.id.img_cancel_af_dig);
        img_cancel_splicer = findViewById(R.id.img_cancel_splicer);
        img_cancel_af_close = findViewById(R.id.img_cancel_af_close);

        //name of image uplaod objects initalization
        upload_af_close = findViewById(R.id.upload_af_close);
        upload_splicer = findViewById(R.id.upload_splicer);
        upload_af_dig = findViewById(R.id.upload_af_dig);
        upload_be_dig = findViewById(R.id.upload_be_dig);

        //textivew object initialization of tt_id
       txt_tt_id = findViewById(R.id.tt_id);

        //initalization of click listeners
        img_be_dig.setOnClickListener(this);
        img_af_dig.setOnClickListener(this);
        img_splicer.setOnClickListener(this);
        img_af_close.setOnClickListener(this);



        img_cancel_be_dig.setOnClickListener(this);
        img_cancel_af_dig.setOnClickListener(this);
        img_cancel_splicer.setOnClickListener(this);
        img_cancel_af_close.setOnClickListener(this);

        upload_af_close.setOnClickListener(this);
        upload_splicer.setOnClickListener(this);
        upload_af_dig.setOnClickListener(this);
        upload_be_dig.setOnClickListener(this);

        btn_nxt.setOnClickListener(this);

        //write at textview inside layout
      txt_tt_id.setText(Html.fromHtml("<b> Ticket id: </b>" + tt_id + "<b> Date: </b>" + tt_date));

        //conditions to handle on resuming images which are uploaded

        if (!image_str_be_dig_uri.equals(""))
        {
            //if images return than visible true which are invisible before
            img_be_dig.setVisibility(View.VISIBLE);
            img_cancel_be_dig.setVisibility(View.VISIBLE);
            // Restores the slot from the stored URI string and marks its label as done, so a
            // ticket reopened later shows its earlier captures.
            img_be_dig.setImageURI(image_str_be_dig_uri);

            //change names of image type after image upload successfully
            upload_be_dig.setBackgroundColor(getResources().getColor(R.color.gr));
            upload_be_dig.setTextColor(getResources().getColor(R.color.white));
            upload_be_dig.setText("Before Digging Image Uploaded");
            upload_be_dig.setPadding(35,35,35,35);

        }
        if (!image_str_af_dig_uri.equals(""))
        {
            img_af_dig.setVisibility(View.VISIBLE);
            img_cancel_af_dig.setVisibility(View.VISIBLE);
            img_af_dig.setImageURI(image_str_af_dig_uri);

            upload_af_dig.setBackgroundColor(getResources().getColor(R.color.gr));
            upload_af_dig.setTextColor(getResources().getColor(R.color.white));
            upload_af_dig.setText("After Digging Image Uploaded");
            upload_af_dig.setPadding(35,35,35,35);

        }
        if (!image_str_dr_sp_uri.equals(""))
        {
            img_splicer.setVisibility(View.VISIBLE);
            img_cancel_splicer.setVisibility(View.VISIBLE);
            img_splicer.setImageURI(image_str_dr_sp_uri);

            upload_splicer.setBackgroundColor(getResources().getColor(R.color.gr));
            upload_splicer.setTextColor(getResources().getColor(R.color.white));
            upload_splicer.setText("During Splicing Image Uploaded");
            upload_splicer.setPadding(35,35,35,35);

        }
        // A stored after-closure URI is taken to mean this step is finished;
        // updateImageViewAF_CLOSE writes it as soon as that photo is processed, so reopening the
        // screen afterwards goes straight to FBReadingFinal.
        if (!image_str_af_close_uri.equals(""))
        {
            //jump to final activity in which you can upload summary
            Intent i = new Intent(getApplicationContext(), FBReadingFinal.class);
            startActivity(i);
            // finish removes this screen from the back stack, so Back from the final screen does
            // not return here.
            finish();

        }

        //delete whole ticket and redirect to main menu of get ticket to start operation again of this ticket
        btn_cancel = findViewById(R.id.btn_cancel);
        // Asks for confirmation before wiping the ticket's stored photos and meter readings.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final SweetAlertDialog pDialog = new SweetAlertDialog(FBMImages.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Delete");
                pDialog.setContentText("Ticket updates of this ticket will be lost.Proceed?");
                pDialog.setConfirmText("Yes,delete it!")
                        .setCancelText("No")
                        .showCancelButton(true);

                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Choosing No only closes the dialog; nothing is cleared.
                        sweetAlertDialog.cancel();

                    }
                });
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {

                        // The same dialog is switched to a success state instead of opening a new
                        // one; navigation waits for the user to tap OK.
                        sDialog.setTitleText("Deleted!")
                                .setContentText("Your Data has been deleted!")
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                       sweetAlertDialog.cancel();
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task, so NMSTT becomes the only way back into
                                        // the flow.
                                        Intent intent = new Intent(FBMImages.this,NMSTT.class);
                                        startActivity(intent);
                                        finishAffinity();

                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        //Deletes All Ticket Stored Values
                        SharedPreferences.Editor editor = fb_images.edit();
                        editor.clear();
                        editor.apply();

                        SharedPreferences.Editor editor1 = meter_report.edit();
                        editor1.clear();
                        editor1.apply();

                    }
                });

                pDialog.show();


            }
        });
    }

    /**
     * Dispatches by view id with independent if checks: upload labels start the camera, photos
     * open a full view, cancel icons empty a slot and Next validates and moves on.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.upload_be_dig)
        {
            openDialogBE_DIG();
        }

        if (v.getId() == R.id.upload_af_dig)
        {
            openDialogAF_DIG();
        }

        if (v.getId() == R.id.upload_splicer)
        {
            openDialogDR_SP();
        }
        if (v.getId() == R.id.upload_af_close)
        {
            openDialogAF_CLOSE();
        }

        // Tapping a shown photo passes its stored URI string to ImageShow under the "img" extra.
        if(v.getId() == R.id.img_be_dig){

            Intent i = new Intent(getApplicationContext(), ImageShow.class);
            i.putExtra("img", image_str_be_dig_uri);
            startActivity(i);

        }
        if(v.getId() == R.id.img_af_dig){

            Intent i = new Intent(getApplicationContext(), ImageShow.class);
            i.putExtra("img", image_str_af_dig_uri);
            startActivity(i);

        }
        if(v.getId() == R.id.img_splicer){

            Intent i = new Intent(getApplicationContext(), ImageShow.class);
            i.putExtra("img", image_str_dr_sp_uri);
            startActivity(i);

        }
        if(v.getId() == R.id.img_af_close){

            Intent i = new Intent(getApplicationContext(), ImageShow.class);
            i.putExtra("img", image_str_af_close_uri);
            startActivity(i);

        }

        // Empties the before-digging slot: hides the photo and its icon, restores the original
        // label and colour, and stores "" so onCreate and Validate treat it as missing.
        if (v.getId() == R.id.img_cancel_be_dig)
        {
            image_str_be_dig = "";
            img_be_dig.setVisibility(View.GONE);
            img_cancel_be_dig.setVisibility(View.GONE);

            image_str_be_dig_uri = "";
            upload_be_dig.setBackgroundColor(getResources().getColor(R.color.be));
            upload_be_dig.setPadding(35,35,35,35);
            upload_be_dig.setTextColor(getResources().getColor(R.color.white));
            upload_be_dig.setText("Upload Image Before Digging*");

            // The key is overwritten with "" instead of removed; every reader uses "" as its
            // default, so both look the same.
            SharedPreferences.Editor editor = fb_images.edit();
            editor.putString("be_dig_img",image_str_be_dig_uri);
            editor.apply();

        }

        // Same reset for the after-digging slot; each slot restores its own label colour (be, be1,
        // be2, be3).
        if (v.getId() == R.id.img_cancel_af_dig)
        {
            image_str_af_dig = "";
            img_af_dig.setVisibility(View.GONE);
            img_cancel_af_dig.setVisibility(View.GONE);

            image_str_af_dig_uri = "";
            upload_af_dig.setPadding(35,35,35,35);
            upload_af_dig.setTextColor(getResources().getColor(R.color.white));
            upload_af_dig.setBackgroundColor(getResources().getColor(R.color.be1));
            upload_af_dig.setText("Upload Image After Digging*");

            SharedPreferences.Editor editor = fb_images.edit();
            editor.putString("af_dig_img",image_str_af_dig_uri);
            editor.apply();
        }

        // Same reset for the after-closure slot; storing "" also stops onCreate from forwarding to
        // FBReadingFinal.
        if (v.getId() == R.id.img_cancel_af_close)
        {
            image_str_af_close = "";
            img_af_close.setVisibility(View.GONE);
            img_cancel_af_close.setVisibility(View.GONE);

            image_str_af_close_uri = "";
            upload_af_close.setPadding(35,35,35,35);
            upload_af_close.setTextColor(getResources().getColor(R.color.white));
            upload_af_close.setBackgroundColor(getResources().getColor(R.color.be3));
            upload_af_close.setText("Upload Image After Closure*");

            SharedPreferences.Editor editor = fb_images.edit();
            editor.putString("af_close_img",image_str_af_close_uri);
            editor.apply();
        }

        if (v.getId() == R.id.img_cancel_splicer)
        {
            image_str_dr_sp = "";
            img_splicer.setVisibility(View.GONE);
            img_cancel_splicer.setVisibility(View.GONE);

            image_str_dr_sp_uri = "";
            upload_splicer.setPadding(35,35,35,35);
            upload_splicer.setTextColor(getResources().getColor(R.color.white));
            upload_splicer.setBackgroundColor(getResources().getColor(R.color.be2));
            upload_splicer.setText("Upload Image During Splicing*");

            SharedPreferences.Editor editor = fb_images.edit();
            editor.putString("dr_sp_img",image_str_dr_sp_uri);
            editor.apply();
        }

        // Next only proceeds when Validate finds all four URIs; otherwise Validate has already
        // shown which photo is missing.
        if (v.getId() == R.id.btn_next)
        {
            if(Validate()) {

                    //Coordinates from gps tracker
                try {
                    // Any exception while reading the tracker is caught and printed, leaving
                    // latitude and longitude with their earlier values, which are null if never
                    // set.
                    latitude = gpsTracker.latitude;
                    longitude = gpsTracker.longitude;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                //store images and coordinates in strings and shared preferences
                SharedPreferences.Editor editor = fb_images.edit();
                editor.putString("be_dig_img",image_str_be_dig_uri);
                editor.putString("af_dig_img",image_str_af_dig_uri);
                editor.putString("dr_sp_img",image_str_dr_sp_uri);
                editor.putString("af_close_img",image_str_af_close_uri);
                // String.valueOf on a null Double gives the text "null", so a failed reading is
                // stored as that string rather than skipped.
                editor.putString("lat_img",String.valueOf(latitude));
                editor.putString("lng_img",String.valueOf(longitude));
                editor.apply();

                //jump to final reading screen
                Intent i = new Intent(getApplicationContext(), FBReadingFinal.class);
                startActivity(i);
            }

        }

    }

    //START CAMERA APP; THE IMAGE PATH IS KEPT FOR COMPRESSION IN ON ACTIVITY RESULT
    public void openDialogBE_DIG() {

        // create intent with ACTION_IMAGE_CAPTURE action
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // set output file named by timestamp
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,setImageUri());

        // Start camera activity for result
        startActivityForResult(camera_intent, IMAGE_CAPTURE_BE_DIG);
    }
    /**
     * The four openers differ only in request code; setImageUri must run before
     * startActivityForResult because it records imgPath, which onActivityResult uses to find the
     * capture.
     */
    public void openDialogAF_DIG() {

        // create intent with ACTION_IMAGE_CAPTURE action
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // set output file named by timestamp
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,setImageUri());

        // Start camera activity for result
        startActivityForResult(camera_intent, IMAGE_CAPTURE_AF_DIG);
    }

    public void openDialogDR_SP() {

        // create intent with ACTION_IMAGE_CAPTURE action
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // set output file named by timestamp
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,setImageUri());

        // Start camera activity for result
        startActivityForResult(camera_intent, IMAGE_CAPTURE_DR_SP);
    }

    public void openDialogAF_CLOSE() {

        // create intent with ACTION_IMAGE_CAPTURE action
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // set output file named by timestamp
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,setImageUri());

        // Start camera activity for result
        startActivityForResult(camera_intent, IMAGE_CAPTURE_AF_CLOSE);
    }



    // Save File
    public Uri setImageUri() {
        // Store image in external storage root
        File file = new File(Environment.getExternalStorageDirectory(), "image" + new Date().getTime() + ".png");
        // getUriForFile gives the camera app a content URI for the file; the authority string must
        // match the FileProvider declared for this app or the call throws.
        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(), "com.norrerio.cscfrt.provider", file);
        // Only the latest path is kept; a new capture overwrites it, for example "image1234.png"
        // under the external storage root.
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    //FOR COMPRESSING CAPTURED IMAGES FROM CAMERA APP
    public boolean customCompressImageBE_DIG(){
        try {
            // Compressor scales the raw capture to fit within 640x480, re-encodes it as WEBP at
            // quality 75 and writes a new file, leaving the original for deleteImagePath.
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);

            // The compressed file is decoded back to a bitmap and passed to the slot's update
            // method, which shows, stores and persists it.
            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewBE_DIG(bitmap);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same pipeline as customCompressImageBE_DIG, ending in the after-digging slot.
     */
    public boolean customCompressImageAF_DIG(){
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);

            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewAF_DIG(bitmap);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Same pipeline, ending in the after-closure slot.
     */
    public boolean customCompressImageAF_CLOSE(){
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);

            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewAF_CLOSE(bitmap);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same pipeline, ending in the during-splicing slot.
     */
    public boolean customCompressImageDR_SP(){
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);

            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewDR_SP(bitmap);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    //TO SHOW INDIVIDUAL IMAGES AFTER COMPRESSION AT THEIR ASSIGNED POSITIONS
    private void updateImageViewBE_DIG(Bitmap bitmap) throws IOException {

        // Shows the before-digging photo from its gallery URI, keeps its Base64 text, persists the
        // URI under "be_dig_img" and sets the label to done. The gallery insert can throw, which
        // propagates to the calling compress method.
        img_bitmap_be_dig = new BitmapProcessor(bitmap, 1000, 1000).getBitmap();
        img_be_dig.setVisibility(View.VISIBLE);
        img_cancel_be_dig.setVisibility(View.VISIBLE);
        // The URI comes from inserting the processed bitmap into the device gallery, so the stored
        // string points at the gallery copy, not at the deleted capture file.
        be_dig_uri = getImageUri(getApplicationContext(),img_bitmap_be_dig);

        img_be_dig.setImageURI(be_dig_uri);

        // The Base64 text is built from the bitmap as decoded from the compressed file, not from
        // the processed one.
        image_str_be_dig = BitMapToString(bitmap);
        image_str_be_dig_uri = be_dig_uri.toString();

        SharedPreferences.Editor editor = fb_images.edit();
        // Written immediately, not just on Next, so the photo survives leaving the screen before
        // all four are taken.
        editor.putString("be_dig_img",image_str_be_dig_uri);
        editor.apply();


        upload_be_dig.setBackgroundColor(getResources().getColor(R.color.gr));
        upload_be_dig.setTextColor(getResources().getColor(R.color.white));
        upload_be_dig.setText("Before Digging Image Uploaded");
        upload_be_dig.setPadding(35,35,35,35);
    }

    /**
     * Same as updateImageViewBE_DIG for the after-digging slot, except the label is updated in
     * onActivityResult instead of here.
     */
    private void updateImageViewAF_DIG(Bitmap bitmap) throws IOException {

        img_bitmap_af_dig = new BitmapProcessor(bitmap, 1000, 1000).getBitmap();
        img_af_dig.setVisibility(View.VISIBLE);
        img_cancel_af_dig.setVisibility(View.VISIBLE);
        image_str_af_dig = BitMapToString(bitmap);

        af_dig_uri = getImageUri(getApplicationContext(),img_bitmap_af_dig);

        img_af_dig.setImageURI(af_dig_uri);

        image_str_af_dig_uri = af_dig_uri.toString();

        SharedPreferences.Editor editor = fb_images.edit();
        editor.putString("af_dig_img",image_str_af_dig_uri);
        editor.apply();

    }
    /**
     * Same flow for the after-closure slot; storing "af_close_img" makes later onCreate calls
     * forward to FBReadingFinal.
     */
    private void updateImageViewAF_CLOSE(Bitmap bitmap) throws IOException {

        img_bitmap_af_close = new BitmapProcessor(bitmap, 1000, 1000).getBitmap();
        img_af_close.setVisibility(View.VISIBLE);
        img_cancel_af_close.setVisibility(View.VISIBLE);
        image_str_af_close = BitMapToString(bitmap);

        af_close_uri = getImageUri(getApplicationContext(),img_bitmap_af_close);


        img_af_close.setImageURI(af_close_uri);

        image_str_af_close_uri = af_close_uri.toString();


        SharedPreferences.Editor editor = fb_images.edit();
        editor.putString("af_close_img",image_str_af_close_uri);
        editor.apply();


    }

    /**
     * Same flow for the during-splicing slot, persisted under "dr_sp_img".
     */
    private void updateImageViewDR_SP(Bitmap bitmap) throws IOException {

        img_bitmap_dr_sp = new BitmapProcessor(bitmap, 1000, 1000).getBitmap();
        img_splicer.setVisibility(View.VISIBLE);
        img_cancel_splicer.setVisibility(View.VISIBLE);
        image_str_dr_sp = BitMapToString(bitmap);

        dr_sp_uri = getImageUri(getApplicationContext(),img_bitmap_dr_sp);


        img_splicer.setImageURI(dr_sp_uri);

        image_str_dr_sp_uri = dr_sp_uri.toString();

        SharedPreferences.Editor editor = fb_images.edit();
        editor.putString("dr_sp_img",image_str_dr_sp_uri);
        editor.apply();


    }


    //get image uri from bitmap
    public Uri getImageUri(Context inContext,Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the shared image collection under the title "Title" and
        // returns its content URI as a string, or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "Title", null);
        // Turning null into an IOException sends the failure to the compress method's catch, which
        // shows the retry toast instead of crashing on Uri.parse.
        if (path == null) throw new IOException("The gallery did not take the image");
        return Uri.parse(path);
    }

    //converting images from jpeg to string of bitmap with 80 percent quality
    public String BitMapToString(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 80 and returns that byte array as Base64 text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeBytes(baos.toByteArray());

    }

    //delete the captured image file once it has been compressed
    public void deleteImagePath() {
        // Uses the path set by setImageUri; a missing file is skipped by the exists check.
        File file = new File(getImagePath());

        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Returns the last path set by setImageUri or restored in onCreate.
     */
    public String getImagePath() {
        return this.imgPath;
    }



    // The camera app may outlive this screen; the file it writes to must be found when it returns.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "imgPath" key that onCreate reads back; without it a recreated
        // activity would start with an empty path and lose the capture file's location.
        outState.putString("imgPath", imgPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful captures are processed; a cancelled camera leaves the slot and its
        // stored URI unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case IMAGE_CAPTURE_BE_DIG:
                    //capture the image using the path that was being stored when the intent was Initialized
                    imgPath = getImagePath();
                    // The raw file written by the camera becomes the compression input shared by
                    // all four slots.
                    actualImage = new File(imgPath);

                    // On failure the method returns before deleteImagePath, so the raw capture
                    // stays on disk; on success it is deleted because the gallery now holds the
                    // copy.
                    if (!customCompressImageBE_DIG()) return;
                    deleteImagePath();
                    break;

                case IMAGE_CAPTURE_AF_DIG:
                 //capture the image using the path that was being stored when the intent was Initialized

                    imgPath = getImagePath();
                    actualImage = new File(imgPath);
                    if (!customCompressImageAF_DIG()) return;
                    deleteImagePath();


                    // The after-digging, during-splicing and after-closure labels are marked done
                    // here, since their update methods do not change the label.
                    upload_af_dig.setBackgroundColor(getResources().getColor(R.color.gr));
                    upload_af_dig.setTextColor(getResources().getColor(R.color.white));
                    upload_af_dig.setText("After Digging Image Uploaded");
                    upload_af_dig.setPadding(35,35,35,35);
                    break;

                case IMAGE_CAPTURE_DR_SP:
                    //capture the image using the path that was being stored when the intent was Initialized

                    imgPath = getImagePath();
                    actualImage = new File(imgPath);

                    if (!customCompressImageDR_SP()) return;
                    deleteImagePath();

                    upload_splicer.setBackgroundColor(getResources().getColor(R.color.gr));
                    upload_splicer.setTextColor(getResources().getColor(R.color.white));
                    upload_splicer.setText("During Splicing Image Uploaded");
                    upload_splicer.setPadding(35,35,35,35);
                    break;
                case IMAGE_CAPTURE_AF_CLOSE:
                    //capture the image using the path that was being stored when the intent was Initialized
                    imgPath = getImagePath();
                    actualImage = new File(imgPath);
                    if (!customCompressImageAF_CLOSE()) return;
                    deleteImagePath();

                    upload_af_close.setBackgroundColor(getResources().getColor(R.color.gr));
                    upload_af_close.setTextColor(getResources().getColor(R.color.white));
                    upload_af_close.setText("After Closure Image Uploaded");
                    upload_af_close.setPadding(35,35,35,35);

                    break;
            }
        }

    }

    /**
     * Checks the four URI fields in slot order and stops at the first empty one, so only one toast
     * appears; for example with the first two filled and splicing empty, it reports the splicing
     * photo and returns false.
     */
    public Boolean Validate() {

        Boolean valid = true;

            if (image_str_be_dig_uri.equals("")) {
                Toast.makeText(getApplicationContext(), "Upload Before Digging Photo.", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (image_str_af_dig_uri.equals("")) {
                Toast.makeText(getApplicationContext(), "Upload After Digging Photo.", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (image_str_dr_sp_uri.equals("")) {
                Toast.makeText(getApplicationContext(), "Upload During Splicing Photo.", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (image_str_af_close_uri.equals("")) {
                Toast.makeText(getApplicationContext(), "Upload After Closure Photo.", Toast.LENGTH_SHORT).show();
                valid = false;
            }

        return valid;
    }
}

/*
 * Activity for the last step of a ticket: it shows readings and photos that earlier screens stored
 * in per-ticket SharedPreferences files, collects a final power reading, a camera photo, items
 * consumed, remarks and a status, and posts them all as one JSON request. Photo capture runs
 * openDialogPower, then setImageUri, then onActivityResult, then customCompressImagePower, then
 * updateImageViewpower, then getImageUri. The result is a gallery URI kept in
 * image_str_power_uri_final. Pressing btn_next runs Validate, reads every stored image URI into
 * Base64, then ApiCallMethodUpdate sends the payload built by ApiJsonMap. A successful send, or a
 * confirmed cancel, clears the three per-ticket preference files and returns to NMSTT, closing
 * this task's activities.
 */
package com.norrerio.cscfrt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrerio.cscfrt.model.PostData;
import com.norrerio.cscfrt.retrofit.GetDataService;
import com.norrerio.cscfrt.retrofit.RetrofitClientInstance;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FBReadingFinal extends AppCompatActivity implements View.OnClickListener {
    TextView upload_reading,txt_otdr,txt_optical,txt_tt_id;
    private ImageView img_cancel_power;
    /**
     * Absolute path of the file the camera writes into. setImageUri sets it, onCreate restores it
     * from saved state, and onActivityResult and deleteImagePath read it.
     */
    private String imgPath = "";
    private Bitmap img_bitmap_power = null;
    private File actualImage;
    private File compressedImage;
    /**
     * Request code that onActivityResult checks to recognise the power-meter capture.
     */
    private static final int IMAGE_CAPTURE_POWER = 1;
    /**
     * image_str_power_uri_final holds the gallery URI of the processed final photo. An empty
     * string means no photo, which Validate rejects, and img_cancel_power resets it to empty.
     */
    private String image_str_power_final = "";
    private String image_str_power_uri_final = "",image_str_otdr_uri="",image_str_power_uri ="",image_str_be_dig_uri="",image_str_splicing_uri="",image_str_af_close_uri="",image_str_af_dig_uri="";
    private Uri power_uri;
    String tt_id,tt_date;
    /**
     * The image_str_* strings start empty and only get Base64 content when btn_next is pressed.
     * lat1/lng1 and lat2/lng2 are coordinates stored by earlier screens.
     */
    String optical_power_reading,otdr_reading,image_str_power ="",image_str_otdr="",image_str_be_dig="",image_str_af_dig="",image_str_splicing="",image_str_af_close="",lat1="",lat2="",lng1="",lng2="";
    /**
     * status_flag is "2" for "TT Cleared", "1" for any other radio choice, and empty until a
     * choice is made. cont is the success text shown after the upload.
     */
    String site_id,CSCID,mobile,user_id,status_flag="",status="",cont="Submitted Successfully!!";
    private EditText ed_optical_reading, ed_item_consumed,ed_remarks;
    private String reading_final,remarks,item_consumed;
    SharedPreferences sh_tt_id,meter_report,user_detail,fb_final,fb_images;
    SimpleDraweeView img_power,img_be_dig,img_af_dig,img_splicer,img_af_close;
    private Button btn_nxt,btn_cancel;
    RadioGroup rg_tt;
    GPSTracker gpsTracker;
    /**
     * Filled from gpsTracker only at submit time. They are boxed Doubles, so they stay null if
     * nothing is assigned.
     */
    Double latitude,longitude;
    ProgressBar progressBar;
    byte[] inputData1,inputData2,inputData3,inputData4,inputData5,inputData6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any camera result arrives, so a recreated activity can still find the
        // captured file.
        if (savedInstanceState != null) imgPath = savedInstanceState.getString("imgPath", "");
        setContentView(R.layout.activity_fbreading_final);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SeekBar mSeekBar = findViewById(R.id.seekBar);

        // Returning true uses up every touch, so the user cannot drag the bar. It only shows
        // progress.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        progressBar=findViewById(R.id.pg);
        // The current ticket id picks which per-ticket files are opened below. A missing entry
        // gives an empty string.
        sh_tt_id = getSharedPreferences("tt_id", Context.MODE_PRIVATE);
        tt_id=sh_tt_id.getString("tt_id","");
        tt_date=sh_tt_id.getString("tt_date","");

        // File names are the prefix plus the ticket id. For id "123" they are "meter123",
        // "images123" and "final123", so each ticket keeps separate data until it is cleared.
        meter_report = getSharedPreferences("meter"+tt_id , Context.MODE_PRIVATE);
        fb_images = getSharedPreferences("images"+tt_id , Context.MODE_PRIVATE);
        fb_final = getSharedPreferences("final"+tt_id , Context.MODE_PRIVATE);

        // Values saved by earlier screens. A missing key becomes an empty string, and the submit
        // code treats an empty URI as no image.
        optical_power_reading=meter_report.getString("power_reading","");
        otdr_reading=meter_report.getString("otdr_reading","");
        image_str_power_uri=meter_report.getString("power_img","");
        image_str_otdr_uri=meter_report.getString("otdr_img","");
        lat1=meter_report.getString("lat_rd","");
        lng1=meter_report.getString("lng_rd","");

        image_str_be_dig_uri=fb_images.getString("be_dig_img","");
        image_str_af_dig_uri=fb_images.getString("af_dig_img","");
        image_str_splicing_uri=fb_images.getString("dr_sp_img","");
        image_str_af_close_uri=fb_images.getString("af_close_img","");
        lat2=fb_images.getString("lat_img","");
        lng2=fb_images.getString("lng_img","");

        txt_optical=findViewById(R.id.optical);
        txt_otdr=findViewById(R.id.otdr);
        // Labels are bold via HTML. An empty stored reading shows just the unit, e.g. "Initial
        // Optical Power Reading:  dBM".
        txt_optical.setText(Html.fromHtml("<b> Initial Optical Power Reading: </b>"+optical_power_reading+" dBM"));
        txt_otdr.setText(Html.fromHtml("<b> Initial Otdr Reading: </b>"+otdr_reading+" KM"));

        user_detail = getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        CSCID = user_detail.getString("CSCID", "");
        site_id = user_detail.getString("site_id", "");
        user_id = user_detail.getString("id", "");
        mobile = user_detail.getString("mobile", "");

        btn_nxt=findViewById(R.id.btn_next);
        btn_cancel=findViewById(R.id.btn_cancel);
        ed_optical_reading = findViewById(R.id.ed_optical_reading);
        ed_item_consumed = findViewById(R.id.ed_item_consumed);
        ed_remarks = findViewById(R.id.ed_remarks);

        img_power=findViewById(R.id.img_power);
        img_cancel_power=findViewById(R.id.img_cancel_power);
        upload_reading=findViewById(R.id.upload_reading);
        txt_tt_id=findViewById(R.id.tt_id);
        rg_tt=findViewById(R.id.rg_status);

        // These views share this activity's onClick. btn_cancel gets its own listener further down
        // instead.
        img_power.setOnClickListener(this);
        upload_reading.setOnClickListener(this);
        img_cancel_power.setOnClickListener(this);
        btn_nxt.setOnClickListener(this);
        gpsTracker = new GPSTracker(this);

        img_be_dig=findViewById(R.id.img_be_dig);
        img_af_dig=findViewById(R.id.img_af_dig);
        img_splicer=findViewById(R.id.img_splicer);
        img_af_close=findViewById(R.id.img_af_close);


        // The four earlier photos are shown straight from their stored URI strings, and tapping
        // any of them opens it full screen through onClick.
        img_be_dig.setImageURI(image_str_be_dig_uri);
        img_af_dig.setImageURI(image_str_af_dig_uri);
        img_splicer.setImageURI(image_str_splicing_uri);
        img_af_close.setImageURI(image_str_af_close_uri);

        img_be_dig.setOnClickListener(this);
        img_af_dig.setOnClickListener(this);
        img_splicer.setOnClickListener(this);
        img_af_close.setOnClickListener(this);

        txt_tt_id.setText(Html.fromHtml("<b> Ticket id: </b>"+tt_id+"<b> Date: </b>"+tt_date));

        // Status is taken from the selected button's text. Only the exact text "TT Cleared" gives
        // flag "2" and the label "Submit". Any other text gives flag "1" and "Update Status".
        rg_tt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                status=radioButton.getText().toString();
                if (status.equals("TT Cleared")) {
                    btn_nxt.setText("Submit");
                    status_flag="2";
                }
                else {
                    btn_nxt.setText("Update Status");
                    status_flag="1";
                }
            }
        });

        // Asks for confirmation. On confirm, the dialog turns into a success dialog and the
        // per-ticket data is wiped. Its OK button opens NMSTT and finishes this task's activities.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(FBReadingFinal.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Delete");
                pDialog.setContentText("Ticket updates of this ticket will be lost.Proceed?");
                pDialog.setConfirmText("Yes,delete it!")
                        .setCancelText("No")
                        .showCancelButton(true);
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.setTitleText("Deleted!")
                                .setContentText("Your Data has been deleted!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.cancel();
                                        Intent intent = new Intent(FBReadingFinal.this, NMSTT.class);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The three files are cleared as soon as the user confirms, before OK is
                        // pressed. The shared "tt_id" and "user_detail" files are left as they
                        // are.
                        SharedPreferences.Editor editor1 = fb_final.edit();
                        editor1.clear();
                        editor1.apply();
                        SharedPreferences.Editor editor2 = fb_images.edit();
                        editor2.clear();
                        editor2.apply();
                        SharedPreferences.Editor editor3 = meter_report.edit();
                        editor3.clear();
                        editor3.apply();

                    }
                });
                pDialog.show();
            }
        });
    }

    /**
     * Starts the camera with an output URI, so the full image goes to the file from setImageUri
     * rather than coming back as a thumbnail in the result Intent.
     */
    public void openDialogPower() {

        Intent imgcap_sc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imgcap_sc.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
        startActivityForResult(imgcap_sc, IMAGE_CAPTURE_POWER);
    }
    public Uri setImageUri() {

        // Each capture gets a new name, "image" plus the current time in milliseconds plus ".png",
        // in the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "image" + new Date().getTime() + ".png");
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(), "com.norrerio.cscfrt.provider", file);
        // Saved so the path is still known when the result arrives, including after
        // onSaveInstanceState and recreation.
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }
    /**
     * Shrinks actualImage to at most 640x480 as WEBP at quality 75, then shows it. Returns false
     * and shows a toast on IOException, including the one getImageUri throws when the gallery
     * insert fails.
     */
    public boolean customCompressImagePower() {
        // Compress image in main thread using custom Compressor
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);
            updateImageViewpower(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The processed bitmap is inserted into the gallery and shown from that URI.
     * image_str_power_final is encoded from the bitmap as passed in, and btn_next later replaces
     * it with bytes read from power_uri.
     */
    private void updateImageViewpower(Bitmap bitmap) throws IOException {

        img_bitmap_power = bitmap;
        BitmapProcessor processor = new BitmapProcessor(img_bitmap_power, 1000, 1000);
        img_bitmap_power = processor.getBitmap();
        img_power.setVisibility(View.VISIBLE);
        img_cancel_power.setVisibility(View.VISIBLE);
        power_uri = getImageUri(getApplicationContext(),img_bitmap_power);
        img_power.setImageURI(power_uri);
        image_str_power_final =BitMapToString(bitmap);
        image_str_power_uri_final=power_uri.toString();

    }

    /**
     * MediaStore.Images.Media.insertImage returns the new item's URI as a string, or null on
     * failure. Null becomes an IOException so the caller reports it.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (path == null) throw new IOException("The gallery did not take the image");
        return Uri.parse(path);
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 and turns the bytes into a Base64 string with the
     * package's Base64 helper.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,80, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeBytes(b);
    }

    /**
     * Removes the full-size camera file once a compressed copy exists. A path with no file is
     * skipped quietly.
     */
    public void deleteImagePath() {
        File fdelete = new File(imgPath);
        if (fdelete.exists()) {
            fdelete.delete();
        }
    }

    public String getImagePath() {
        return imgPath;
    }



    @Override
    public void onClick(View v) {
        // Each id is tested in its own if rather than else-if, but a view has only one id, so only
        // one branch runs per click.
        if (v.getId() == R.id.upload_reading) {
            openDialogPower();
        }
        if (v.getId() == R.id.img_power) {
            // ImageShow gets the URI string under "img". For the power photo this is empty until a
            // capture succeeds.
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img",image_str_power_uri_final);
            startActivity(intent);
        }
        if (v.getId() == R.id.img_be_dig) {
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img",image_str_be_dig_uri);
            startActivity(intent);
        }if (v.getId() == R.id.img_af_dig) {
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img",image_str_af_dig_uri);
            startActivity(intent);
        }
        if (v.getId() == R.id.img_splicer) {
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img",image_str_splicing_uri);
            startActivity(intent);
        }
        if (v.getId() == R.id.img_af_close) {
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img",image_str_af_close_uri);
            startActivity(intent);
        }
        // Undoes a capture. Clearing both power strings makes Validate ask for a photo again, and
        // the upload button gets back its first look and text.
        if (v.getId() == R.id.img_cancel_power) {
            image_str_power_final="";
            img_power.setVisibility(View.GONE);
            img_cancel_power.setVisibility(View.GONE);
            image_str_power_uri_final="";
            upload_reading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_sub1));
            upload_reading.setPadding(30, 30, 30, 30);
            upload_reading.setTextColor(getResources().getColor(R.color.black));
            upload_reading.setText("Upload Image of Power Reading*");
        }
        if(v.getId()==R.id.btn_next) {

            // Nothing is read or sent unless every check in Validate passes.
            if(Validate()) {

                try {
                    // The coordinates are read at the moment of submit, not when the photo was
                    // taken.
                    latitude = gpsTracker.latitude;
                    longitude = gpsTracker.longitude;
                    // Each stored URI is read fully through the ContentResolver and
                    // Base64-encoded. An empty URI leaves its field empty, so the payload carries
                    // "" for that image.
                    if(!image_str_power_uri.isEmpty()) {
                        inputData1 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_power_uri)));
                        image_str_power = Base64.encodeBytes(inputData1);
                    }else{
                        image_str_power="";
                    }
                    if(!image_str_otdr_uri.isEmpty()) {
                        inputData2 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_otdr_uri)));
                        image_str_otdr = Base64.encodeBytes(inputData2);
                    }else{
                        image_str_otdr="";
                    }
                    if(!image_str_be_dig_uri.isEmpty()) {
                        inputData3 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_be_dig_uri)));
                        image_str_be_dig = Base64.encodeBytes(inputData3);
                    }else{
                        image_str_be_dig="";
                    }
                    if(!image_str_af_dig_uri.isEmpty()) {
                        inputData4 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_af_dig_uri)));
                        image_str_af_dig = Base64.encodeBytes(inputData4);
                    }else{
                        image_str_af_dig="";
                    }
                    if(!image_str_splicing_uri.isEmpty()) {
                        inputData5 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_splicing_uri)));
                        image_str_splicing = Base64.encodeBytes(inputData5);
                    }else{
                        image_str_splicing_uri="";
                    }
                    if(!image_str_af_close_uri.isEmpty()) {
                        inputData6 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_af_close_uri)));
                        image_str_af_close = Base64.encodeBytes(inputData6);
                    }else{
                        image_str_af_close="";
                    }
                    // The final power photo is re-read from its gallery URI. That replaces the
                    // Base64 made in updateImageViewpower with the stored image's bytes.
                    if(!image_str_power_uri_final.isEmpty()) {
                        inputData6 = getBytes(getContentResolver().openInputStream(Uri.parse(image_str_power_uri_final)));
                        image_str_power_final = Base64.encodeBytes(inputData6);
                    }else{
                        image_str_power_final="";
                    }



                    // Only reached if every read above succeeded. A URI that can't be opened jumps
                    // to the catch, and nothing is sent.
                    ApiCallMethodUpdate();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Found..Try Again", Toast.LENGTH_SHORT).show();
                }


                // Runs after the try whether or not the upload started, so the final entries are
                // written even after an image read failure. A null coordinate is stored as the
                // text "null".
                SharedPreferences.Editor editor = fb_final.edit();
                editor.putString("power_reading_final", reading_final);
                editor.putString("power_img_final", image_str_power_uri_final);
                editor.putString("item_consumed", item_consumed);
                editor.putString("remarks", remarks);
                editor.putString("lat_rd_final", String.valueOf(latitude));
                editor.putString("lng_rd_final", String.valueOf(longitude));
                editor.apply();
            }


        }

    }

    // The camera app may outlive this screen; the file it writes to must be found when it returns.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture is ignored, and the button keeps its not-uploaded look.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE_POWER) {
                String imagePath = getImagePath();
                this.actualImage = new File(imagePath);
                // If compression fails, the raw file is kept and the button is not marked as
                // uploaded.
                if (!customCompressImagePower()) return;
                deleteImagePath();
                upload_reading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_btn_success));
                upload_reading.setTextColor(getResources().getColor(R.color.white));
                upload_reading.setText("Power Meter Image Uploaded");
                upload_reading.setPadding(30, 30, 30, 30);

            }

        }


    }

    /**
     * Checks fields in a fixed order and reports only the first problem: reading, minus sign,
     * photo, item consumed, status. Remarks are not checked, and ApiJsonMap reads them later.
     */
    public Boolean Validate()
    {
        Boolean valid= true;
        // reading_final and item_consumed are captured here, and ApiJsonMap and the
        // SharedPreferences write use these copies.
        reading_final=ed_optical_reading.getText().toString();
        item_consumed=ed_item_consumed.getText().toString();

        if (reading_final.equals("")) {
            ed_optical_reading.setError("Enter Optical Power Meter Reading.");
            ed_optical_reading.requestFocus();
            valid= false;
        }else if (!reading_final.contains("-")) {
            Toast.makeText(getApplicationContext(), "Enter Optical Power Meter Reading in Minus.", Toast.LENGTH_SHORT).show();
            valid= false;
        }

        else if (image_str_power_uri_final.equals("")) {
            Toast.makeText(getApplicationContext(), "Upload Power Meter Photo.", Toast.LENGTH_SHORT).show();
            valid= false;
        }
        else if (item_consumed.equals("")) {
            ed_item_consumed.requestFocus();
            ed_item_consumed.setError("Enter Item Consumed");
            valid= false;
        }
        else if (status.equals("")) {

            Toast.makeText(getApplicationContext(), "Choose TT Status.", Toast.LENGTH_SHORT).show();
            valid= false;
        }
        return valid;
    }


    /**
     * Sends the payload only when AttendTT.isConnected reports a connection. The result is shown
     * from the async callback, and the progress bar is hidden on every outcome that is reached.
     */
    private void ApiCallMethodUpdate() {
        try {
            if (AttendTT.isConnected(getApplicationContext())) {

                progressBar.setVisibility(View.VISIBLE);
                // Flag "1" means a status update rather than clearing, so the success dialog says
                // "Updated" instead of "Submitted".
                if(status_flag.equals("1")){
                    cont="Updated Successfully!!";
                }else{
                    cont="Submitted Successfully!!";
                }

                // ApiJsonMap may throw, and the outer catch then logs the error while the progress
                // bar stays visible.
                String jsonString = ApiJsonMap().toString();

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // Send the same payload that the checksum was computed from
                Call<PostData> call = service.NMSTTAttend(jsonString, AttendTT.md5(jsonString));
                call.enqueue(new Callback<PostData>() {
                    @Override
                    public void onResponse(Call<PostData> call, Response<PostData> response) {
                        try {
                            // Success means responseCode "1". A null body throws here and lands in
                            // the catch, which shows "Connection Error".
                            if (response.body().getResponseCode().toString().equals("1")) {
                                progressBar.setVisibility(View.GONE);
                                new SweetAlertDialog(FBReadingFinal.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText(cont)
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                // NMSTT is started and this task's activities are
                                                // finished before the per-ticket files are cleared.
                                                // The apply() calls still run because they come
                                                // after those calls in the same callback.
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(FBReadingFinal.this, NMSTT.class);
                                                startActivity(intent);
                                                finishAffinity();
                                                SharedPreferences.Editor editor = fb_final.edit();
                                                editor.clear();
                                                editor.apply();
                                                SharedPreferences.Editor editor1 = fb_images.edit();
                                                editor1.clear();
                                                editor1.apply();
                                                SharedPreferences.Editor editor3 = meter_report.edit();
                                                editor3.clear();
                                                editor3.apply();
                                            }
                                        })
                                        .show();


                            } else {
                                progressBar.setVisibility(View.GONE);
                                // On a non-success code, the server's message is shown, and the
                                // per-ticket data stays so the user can retry.
                                Toast.makeText(getApplicationContext(), response.body().getResponseMessage().toString(), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {

                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            } catch (Resources.NotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<PostData> call, Throwable t) {

                        try {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Connection Error..Try Again", Toast.LENGTH_SHORT).show();
                            call.cancel();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                // The bar was never shown in this branch, so hiding it is harmless.
                progressBar.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. The whole image
     * is held in memory before encoding.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        inputStream.close();
        return byteBuffer.toByteArray();
    }


    /**
     * Builds {"data": {...}} with org.json, then re-parses the text into a Gson JsonObject for
     * Retrofit. A JSONException is logged and an empty Gson object is returned.
     */
    private JsonObject ApiJsonMap() throws Exception{

        // Remarks are read here at build time, because Validate does not capture them.
        remarks=ed_remarks.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The timestamp uses the device's default time zone, e.g. "2024-01-05 14:03:09" for that
        // local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = simpleDateFormat.format(calendar.getTime());

        JsonObject gsonObject = new JsonObject();
        try {
            JSONObject jsonObj_ = new JSONObject();
            JSONObject jsonObj_1 = new JSONObject();

            jsonObj_1.put("csc_id", CSCID);
            jsonObj_1.put("site_id", site_id);
            jsonObj_1.put("mobile", mobile);
            jsonObj_1.put("ticket_id", tt_id);
            jsonObj_1.put("optical_power_reading", optical_power_reading);
            jsonObj_1.put("otdr_reading", otdr_reading);//String
            // Filled by btn_next just before this call. Entries with no URI carry an empty string.
            jsonObj_1.put("optical_img", image_str_power);//String image in base64
            jsonObj_1.put("otdr_img", image_str_otdr);
            jsonObj_1.put("lat_reading", lat1);
            jsonObj_1.put("lng_reading", lng1);
            jsonObj_1.put("img_before_dig", image_str_be_dig);//String
            jsonObj_1.put("img_after_dig", image_str_af_dig);
            jsonObj_1.put("img_splicing_dig", image_str_splicing);
            jsonObj_1.put("img_after_close", image_str_af_close);
            jsonObj_1.put("lat_img", lat2);
            jsonObj_1.put("lng_img", lng2);
            jsonObj_1.put("optical_power_reading_final", reading_final);
            jsonObj_1.put("optical_img_final", image_str_power_final);
            jsonObj_1.put("item_consumed", item_consumed);
            jsonObj_1.put("remarks", remarks);
            // org.json's put with a null value drops the key, so a missing coordinate leaves
            // lat_final or lng_final out of the payload.
            jsonObj_1.put("lat_final", latitude);
            jsonObj_1.put("lng_final", longitude);
            jsonObj_1.put("send_by_flag", "2");
            jsonObj_1.put("status_flag", status_flag);
            jsonObj_1.put("status_update_by_id", user_id);
            jsonObj_1.put("created_on", strDate);


            // Every field is nested under "data". The md5 passed with the request is taken over
            // this whole serialized object.
            jsonObj_.put("data", jsonObj_1);
            JsonParser jsonParser = new JsonParser();
            gsonObject = (JsonObject) jsonParser.parse(jsonObj_.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

}

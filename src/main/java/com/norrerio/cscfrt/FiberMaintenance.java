/*
 * Records an optical power meter reading and an OTDR reading for the ticket held in the "tt_id"
 * preferences, each with a camera photo, and saves them to that ticket's own preferences file
 * before moving on to FBMImages. An upload button starts the camera with a file URI from
 * setImageUri, which stores the target path in imgPath. onActivityResult then compresses that
 * file, shows it and inserts it into the gallery through the updateImageView methods, deletes the
 * raw capture and marks the button as done. imgPath is saved in onSaveInstanceState and restored
 * in onCreate. The next button runs Validate, then stores both readings, both gallery URIs and the
 * tracker's coordinates. If the ticket already has a saved power reading, onCreate goes straight
 * to FBMImages.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FiberMaintenance extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes tell onActivityResult which reading a photo belongs to; both captures share
     * imgPath and actualImage, so only the most recently started capture can be matched to its
     * file.
     */
    private static final int IMAGE_CAPTURE_POWER = 1, IMAGE_CAPTURE_OTDR = 2;
    private Button btn_nxt;
    private EditText ed_optical_reading, ed_otdr;
    private ImageView img_cancel_power, img_cancel_otdr;
    SimpleDraweeView img_power, img_otdr;
    TextView txt_tt_id, upload_otdr, upload_reading;
    private Uri power_uri;
    private Uri otdr_uri;
    private File actualImage, compressedImage;
    /**
     * Path of the file the camera was told to write to: set by setImageUri, read back in
     * onActivityResult and restored in onCreate.
     */
    private String imgPath = "";
    private Bitmap img_bitmap_power = null, img_bitmap_otdr = null;
    private String image_str_power = "", image_str_otdr = "";
    /**
     * Gallery content URIs as strings; empty means no photo yet. Validate checks these, the cancel
     * buttons clear them, and they are what gets saved and passed to ImageShow.
     */
    private String image_str_power_uri = "", image_str_otdr_uri = "";
    String tt_id, tt_date;
    SharedPreferences meter_report;
    SharedPreferences sh_tt_id;
    GPSTracker gpsTracker;
    Double latitude, longitude;
    String optical_power_reading = "";
    String otdr_reading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else because the activity can be recreated while the camera app
        // is in front; without it the returning result would look for an empty path.
        if (savedInstanceState != null) imgPath = savedInstanceState.getString("imgPath", "");
        setContentView(R.layout.activity_fiber_maintenance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SeekBar seekBar = findViewById(R.id.seekBar);
        // Returning true consumes every touch, so the seek bar only displays progress and cannot
        // be dragged.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btn_nxt = findViewById(R.id.btn_next);
        ed_optical_reading = findViewById(R.id.ed_optical_reading);
        ed_otdr = findViewById(R.id.ed_otdr);
        img_power = findViewById(R.id.img_power);
        img_cancel_power = findViewById(R.id.img_cancel_power);
        img_otdr = findViewById(R.id.img_otdr);
        txt_tt_id = findViewById(R.id.tt_id);
        img_cancel_otdr = findViewById(R.id.img_cancel_otdr);


        upload_otdr = findViewById(R.id.upload_otdr);
        upload_reading = findViewById(R.id.upload_reading);
        upload_reading.setOnClickListener(this);
        upload_otdr.setOnClickListener(this);
        img_power.setOnClickListener(this);
        img_cancel_power.setOnClickListener(this);
        img_otdr.setOnClickListener(this);
        img_cancel_otdr.setOnClickListener(this);
        btn_nxt.setOnClickListener(this);
        sh_tt_id = getSharedPreferences("tt_id", MODE_PRIVATE);
        tt_id = sh_tt_id.getString("tt_id", "");
        tt_date = sh_tt_id.getString("tt_date", "");
        // Each ticket gets its own preferences file named "meter" plus the ticket id, so ticket
        // "123" uses "meter123".
        meter_report = getSharedPreferences("meter" + tt_id, MODE_PRIVATE);
        optical_power_reading = meter_report.getString("power_reading", "");

        // A non-empty saved power reading means this ticket's form was already submitted, so the
        // user is sent on to the image screen. Only the power reading is checked.
        if (!optical_power_reading.equals("")) {
            Intent intent = new Intent(getApplicationContext(), FBMImages.class);
            startActivity(intent);
            finish();
        }
        txt_tt_id.setText(Html.fromHtml("<b> Ticket id: </b>" + tt_id + "<b> Date: </b>" + tt_date));
        // creating GPSTracker object
        gpsTracker = new GPSTracker(this);
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-ifs, but a view has one id, so at most one
        // branch runs per click.
        if (view.getId() == R.id.upload_reading) {
            openDialogPower();
        } if (view.getId() == R.id.upload_otdr) {
            openDialogOtdr();
        } if (view.getId() == R.id.img_power) {
            // The viewer gets the gallery URI string, which is empty if no photo has been taken.
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img", image_str_power_uri);
            startActivity(intent);
        } if (view.getId() == R.id.img_otdr) {
            Intent intent = new Intent(getApplicationContext(), ImageShow.class);
            intent.putExtra("img", image_str_otdr_uri);
            startActivity(intent);
        } if (view.getId() == R.id.img_cancel_power) {
            // Clearing the URI string makes Validate reject the form again until a new photo is
            // taken. The gallery copy inserted earlier is not removed.
            image_str_power = "";
            img_power.setVisibility(View.GONE);
            img_cancel_power.setVisibility(View.GONE);
            image_str_power_uri = "";
            upload_reading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_sub1));
            upload_reading.setPadding(10, 10, 10, 10);
            upload_reading.setTextColor(getResources().getColor(R.color.black));
            upload_reading.setText("Upload Image of Power Reading*");

        } if (view.getId() == R.id.img_cancel_otdr) {
            image_str_otdr = "";
            img_otdr.setVisibility(View.GONE);
            img_cancel_otdr.setVisibility(View.GONE);
            image_str_otdr_uri = "";
            upload_otdr.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_sub1));
            upload_otdr.setPadding(10, 10, 10, 10);
            upload_otdr.setTextColor(getResources().getColor(R.color.black));
            upload_otdr.setText("Upload Image of OTDR Reading*");

        } if (view.getId() == R.id.btn_next) {
            // Validate also copies both text fields into optical_power_reading and otdr_reading,
            // which are the values written below.
            if (Validate()) {
                // If reading the tracker throws, the exception is logged and latitude and
                // longitude keep their previous values. If they were never set they stay null, and
                // String.valueOf stores the text "null".
                try {
                    latitude = gpsTracker.latitude;
                    longitude = gpsTracker.longitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = meter_report.edit();
                editor.putString("power_reading", optical_power_reading);
                editor.putString("otdr_reading", otdr_reading);
                editor.putString("otdr_img", image_str_otdr_uri);
                editor.putString("power_img", image_str_power_uri);
                editor.putString("lat_rd", String.valueOf(latitude));
                editor.putString("lng_rd", String.valueOf(longitude));
                // apply writes to disk in the background, but the new values are visible to
                // readers of this preferences file at once.
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), FBMImages.class);
                startActivity(intent);
            }
        }
    }
    public void openDialogPower() {
        // With EXTRA_OUTPUT the camera writes the full image to the given URI instead of returning
        // it in the result Intent. This is why onActivityResult reads the file at imgPath and
        // ignores data.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri = setImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, IMAGE_CAPTURE_POWER);
    }

    public void openDialogOtdr() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri = setImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, IMAGE_CAPTURE_OTDR);
    }

    /**
     * The file name is "image", the current time in milliseconds and ".png", so each capture gets
     * a new file. The authority must match a FileProvider declared for this app whose paths cover
     * this directory, or getUriForFile throws IllegalArgumentException.
     */
    public Uri setImageUri() {
        // Store image in the external storage root
        File file = new File(Environment.getExternalStorageDirectory(), "image" + new Date().getTime() + ".png");
        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(), "com.norrerio.cscfrt.provider", file);
        // Recorded so that the result handler and deleteImagePath can find the captured file.
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    /**
     * Compressor scales the capture to fit within 640x480 and writes a new WEBP file at quality
     * 75, which is then decoded and shown. An IOException from compression or from the gallery
     * insert in updateImageViewpower shows a toast and returns false, and onActivityResult then
     * stops before deleting the raw capture or marking the button.
     */
    public boolean customCompressImagePower() {
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewpower(bitmap);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Same steps as customCompressImagePower, but the result goes to the OTDR view and fields.
     */
    public boolean customCompressImageOtdr() {
        try {
            compressedImage = new Compressor(getApplicationContext())
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);
            Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            updateImageViewOtdr(bitmap);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved..Try Again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    private void updateImageViewpower(Bitmap bitmap) throws IOException {
        // The gallery copy and the preview come from BitmapProcessor's result, built with 1000 and
        // 1000. The base64 string is made from the compressed bitmap passed in.
        BitmapProcessor bitmapProcessor = new BitmapProcessor(bitmap, 1000, 1000);
        this.img_bitmap_power = bitmapProcessor.getBitmap();
        img_power.setVisibility(View.VISIBLE);
        img_cancel_power.setVisibility(View.VISIBLE);
        // getImageUri throws IOException if the gallery insert fails. That exception passes up to
        // customCompressImagePower, which reports it.
        power_uri = getImageUri(getApplicationContext(), img_bitmap_power);
        img_power.setImageURI(power_uri);
        this.image_str_power = BitMapToString(bitmap);
        image_str_power_uri = power_uri.toString();
    }
    /**
     * Same steps as updateImageViewpower for the OTDR photo. Here the base64 string is built
     * before the gallery insert.
     */
    private void updateImageViewOtdr(Bitmap bitmap) throws IOException {
        BitmapProcessor bitmapProcessor = new BitmapProcessor(bitmap, 1000, 1000);
        this.img_bitmap_otdr = bitmapProcessor.getBitmap();
        img_otdr.setVisibility(View.VISIBLE);
        img_cancel_otdr.setVisibility(View.VISIBLE);
        this.image_str_otdr = BitMapToString(bitmap);
        otdr_uri = getImageUri(getApplicationContext(), img_bitmap_otdr);
        img_otdr.setImageURI(otdr_uri);
        image_str_otdr_uri = otdr_uri.toString();
    }
    public Uri getImageUri(Context inContext, Bitmap inImage) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the device gallery and returns the new entry's content
        // URI as a string, or null on failure. Every entry gets the title "Title".
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // A null path is turned into an IOException so that the callers' catch blocks report the
        // failure to the user.
        if (path == null) throw new IOException("The gallery did not take the image");
        return Uri.parse(path);
    }
    // Convert image to base64 string
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 80. The bytes are then encoded with the project's Base64 class.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeBytes(b);
    }
    // Delete the temporarily stored camera image
    public void deleteImagePath() {
        String path = getImagePath();
        File file = new File(path);
        // The result of delete is ignored, so a file that cannot be removed stays on storage
        // without any error.
        if (file.exists()) {
            file.delete();
        }

    }
    public String getImagePath() {
        return this.imgPath;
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
        // A cancelled capture changes nothing: the upload button keeps its text and no file is
        // read.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE_POWER) {
                String filepath = getImagePath();
                actualImage = new File(filepath);
                // On failure the early return keeps the raw capture and leaves the button in its
                // upload state so the user can try again.
                if (!customCompressImagePower()) return;
                // The raw capture is removed only after the compressed copy and the gallery entry
                // exist.
                deleteImagePath();
                upload_reading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_btn_success));
                upload_reading.setTextColor(getResources().getColor(R.color.white));
                upload_reading.setText("Power Meter Image Uploaded");
                upload_reading.setPadding(10, 10, 10, 10);

            } else if (requestCode == IMAGE_CAPTURE_OTDR) {
                String filepath = getImagePath();
                actualImage = new File(filepath);
                if (!customCompressImageOtdr()) return;
                deleteImagePath();
                upload_otdr.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.layout_btn_success));
                upload_otdr.setTextColor(getResources().getColor(R.color.white));
                upload_otdr.setText("OTDR Meter Image Uploaded");
                upload_otdr.setPadding(10, 10, 10, 10);
            }
        }
    }
    /**
     * Checks run in a fixed order (power text, minus sign, power photo, OTDR text, OTDR photo) and
     * only the first failure is reported. "-12.4" passes the sign check and "12.4" fails it. The
     * check only looks for a "-" anywhere in the text.
     */
    public Boolean Validate() {
        Boolean valid = false;
        // These assignments are side effects that the next-button handler relies on when it saves
        // the readings.
        optical_power_reading = ed_optical_reading.getText().toString();
        otdr_reading = ed_otdr.getText().toString();

        if (optical_power_reading.equals("")) {
            ed_optical_reading.setError("Enter Optical Power Meter Reading.");
            ed_optical_reading.requestFocus();
        } else if (!optical_power_reading.contains("-")) {
            Toast.makeText(getApplicationContext(), "Enter Optical Power Meter Reading in Minus.", Toast.LENGTH_SHORT).show();
        } else if (image_str_power_uri.equals("")) {
            Toast.makeText(getApplicationContext(), "Upload Power Meter Photo.", Toast.LENGTH_SHORT).show();
        } else if (otdr_reading.equals("")) {
            ed_otdr.requestFocus();
            ed_otdr.setError("Enter OTDR Reading");
        } else if (image_str_otdr_uri.equals("")) {
            Toast.makeText(getApplicationContext(), "Upload OTDR Meter Photo.", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

}

/*
 * Runs Robolectric tests of the fibre maintenance wizard: the readings screen, the work photos
 * screen and the final reading, each opened for the ticket stored in the tt_id preferences. Before
 * each test a GPS fix is simulated with the permission granted. The camera is played by writing a
 * solid-colour JPEG into the output URI the screen asked for. readingsTaken and imagesTaken replay
 * the earlier steps so a test can begin at a later screen, and the test server records what the
 * final step sends.
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Map;

import stub.GalleryProvider;

/** FiberMaintenance, FBMImages and FBReadingFinal, with the camera and the location fix. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiberMaintenanceTest extends ServerTestBase {
    /**
     * The ticket the screens open; their saved values live in the preference files named meter and
     * images followed by this id.
     */
    static final String TICKET = "NMS1001";

    @Before
    public void deviceReady() {
        signedIn();
        prefs("tt_id").edit().putString("tt_id", TICKET).putString("tt_date", "2026-12-15 09:30:00").commit();
        // The permission is granted before any screen is built, so the location tracker registers
        // and picks up the fix simulated below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.61);
        fix.setLongitude(85.14);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix is why lat_rd and lat_img later read 25.61.
        shadowOf(locations).simulateLocation(fix);
        // One folder for every test: FileProvider keeps the storage root it saw first.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external").toAbsolutePath());
        Environment.getExternalStorageDirectory().mkdirs();
    }

    /**
     * The colour every fake photo is filled with, so a preview can be checked by sampling its
     * centre pixel.
     */
    static final int PHOTO = Color.rgb(40, 120, 200);

    /** Taps an upload label and plays the camera app: a JPEG in the file the app asked for, then OK. */
    static void takePhoto(Activity screen, int uploadId) throws Exception {
        // The camera intent names which request is being answered; the result carries RESULT_OK
        // and no data, as the photo is already in the output file.
        shadowOf(screen).receiveResult(camera(screen, uploadId), Activity.RESULT_OK, null);
    }

    /** Taps an upload label and writes the camera app's JPEG; returns the intent that started the camera. */
    static Intent camera(Activity screen, int uploadId) throws Exception {
        click(screen, uploadId);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Robolectric also lists the camera launch among plain started activities; draining it
        // here means a later getNextStartedActivity sees only the screens the wizard opened.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 1600 pixels wide, larger than the 1000 the saved photo is held to below, so the app's
        // shrinking is exercised.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            // Written through the content resolver, so the photo lands wherever the URI the app
            // passed points.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera.intent;
    }

    /** A gallery that can't write the images it is given, as on a full storage. */
    public static class FullGallery extends GalleryProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every write fails, so saving a photo under the media authority can't complete.
            throw new FileNotFoundException("No space left on device");
        }
    }

    /** The state FiberMaintenance leaves: readings, meter photos and location saved for the ticket. */
    static FBMImages readingsTaken() throws Exception {
        // Fills both readings and both meter photos, the least FiberMaintenance accepts, then
        // follows Next to the photos screen.
        FiberMaintenance fiber = open(FiberMaintenance.class);
        type(fiber, R.id.ed_optical_reading, "-24.5");
        type(fiber, R.id.ed_otdr, "3.2");
        takePhoto(fiber, R.id.upload_reading);
        takePhoto(fiber, R.id.upload_otdr);
        click(fiber, R.id.btn_next);
        return next(fiber, FBMImages.class);
    }

    static FBReadingFinal imagesTaken() throws Exception {
        FBMImages images = readingsTaken();
        // The four work photos FBMImages asks for, in the order its Next checks them.
        for (int upload : new int[]{R.id.upload_be_dig, R.id.upload_af_dig, R.id.upload_splicer, R.id.upload_af_close}) {
            takePhoto(images, upload);
        }
        click(images, R.id.btn_next);
        return next(images, FBReadingFinal.class);
    }

    @Test
    public void readingsAndMeterPhotosAreSavedForTheTicketAndTheTicketReopensAtThePhotos() throws Exception {
        FiberMaintenance fiber = open(FiberMaintenance.class);
        assertEquals("Ticket id: " + TICKET + " Date: 2026-12-15 09:30:00", text(fiber, R.id.tt_id).trim());
        type(fiber, R.id.ed_optical_reading, "-24.5");
        type(fiber, R.id.ed_otdr, "3.2");
        takePhoto(fiber, R.id.upload_reading);
        assertEquals("Power Meter Image Uploaded", text(fiber, R.id.upload_reading));
        View preview = fiber.findViewById(R.id.img_power);
        // The preview is drawn asynchronously, so the test waits until its centre pixel is close
        // to the photo colour.
        await(() -> near(drawn(preview).getPixel(preview.getWidth() / 2, preview.getHeight() / 2), PHOTO));
        click(fiber, R.id.img_power);
        // Tapping the preview opens ImageShow with the photo's media store URI.
        assertTrue(next(fiber, ImageShow.class).getIntent().getStringExtra("img").startsWith("content://media/external/images/media/"));
        takePhoto(fiber, R.id.upload_otdr);
        // Cancel hides the preview and puts the label back to its asking text; a new photo is then
        // taken.
        click(fiber, R.id.img_cancel_otdr);
        assertFalse(shown(fiber, R.id.img_otdr));
        assertEquals("Upload Image of OTDR Reading*", text(fiber, R.id.upload_otdr));
        takePhoto(fiber, R.id.upload_otdr);
        assertEquals("OTDR Meter Image Uploaded", text(fiber, R.id.upload_otdr));
        click(fiber, R.id.btn_next);
        next(fiber, FBMImages.class);

        // Next saved the values under meter plus the ticket id; the power photo is stored as a
        // URI, which is decoded back below.
        String powerPhoto = prefs("meter" + TICKET).getString("power_img", "");
        assertEquals("-24.5", prefs("meter" + TICKET).getString("power_reading", ""));
        assertEquals("3.2", prefs("meter" + TICKET).getString("otdr_reading", ""));
        assertEquals("25.61", prefs("meter" + TICKET).getString("lat_rd", ""));
        Bitmap saved = BitmapFactory.decodeStream(fiber.getContentResolver().openInputStream(Uri.parse(powerPhoto)));
        // The 1600-pixel photo came back at most 1000 wide, so it was scaled down before saving.
        assertTrue(saved.getWidth() <= 1000 && saved.getWidth() > 0);

        NMSTT nmstt = NmsTicketsTest.nmstt();
        // The second button of the ticket's pending row reopens the wizard; with the readings
        // already saved it goes on to FBMImages and finishes itself.
        row(list(nmstt, PendingNMSFragment.class), TICKET).findViewById(R.id.two).performClick();
        FiberMaintenance again = next(nmstt, FiberMaintenance.class);
        next(again, FBMImages.class);
        assertTrue(again.isFinishing());
    }

    /** Next refuses a missing optical reading, then one not in minus, then a missing power meter photo, which is taken. */
    static void refusesOpticalReadingUntilInMinusWithItsPhoto(Activity screen) throws Exception {
        // Checks run in this order, each one stopping Next: an empty field error, a positive
        // value, then no power meter photo.
        click(screen, R.id.btn_next);
        assertEquals("Enter Optical Power Meter Reading.", ((TextView) screen.findViewById(R.id.ed_optical_reading)).getError().toString());
        type(screen, R.id.ed_optical_reading, "24.5");
        click(screen, R.id.btn_next);
        assertEquals("Enter Optical Power Meter Reading in Minus.", toast());
        type(screen, R.id.ed_optical_reading, "-24.5");
        click(screen, R.id.btn_next);
        assertEquals("Upload Power Meter Photo.", toast());
        takePhoto(screen, R.id.upload_reading);
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatesTheScreenIsKept() throws Exception {
        // setup() runs the screen up to resumed, so the upload label can be clicked before the
        // recreate.
        ActivityController<FiberMaintenance> fiber = Robolectric.buildActivity(FiberMaintenance.class).setup();
        Intent capture = camera(fiber.get(), R.id.upload_reading);
        // The result arrives at the new instance, so the screen must carry the pending output URI
        // across the recreate for the preview to appear.
        fiber.recreate();
        shadowOf(fiber.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(shown(fiber.get(), R.id.img_power));

        ActivityController<FBMImages> images = Robolectric.buildActivity(FBMImages.class).setup();
        capture = camera(images.get(), R.id.upload_af_dig);
        images.recreate();
        shadowOf(images.get()).receiveResult(capture, Activity.RESULT_OK, null);
        // On FBMImages the kept photo is checked through its saved preference instead of a
        // preview.
        assertFalse(prefs("images" + TICKET).getString("af_dig_img", "").isEmpty());
    }

    @Test
    public void aPhotoTheGalleryCantKeepIsNotShownAsUploaded() throws Exception {
        FBMImages images = readingsTaken();
        // Registered after readingsTaken, so the meter photos were saved and only the work photo
        // fails.
        Robolectric.setupContentProvider(FullGallery.class, "media");
        takePhoto(images, R.id.upload_af_dig);
        assertEquals("Image Not Saved..Try Again", toast());
        // The label keeps its asking text, so the failed photo is not shown as uploaded.
        assertEquals("Upload Image After Digging*", text(images, R.id.upload_af_dig));
    }

    @Test
    public void fiberMaintenanceRefusesMissingOrWrongReadingsAndPhotos() throws Exception {
        FiberMaintenance fiber = open(FiberMaintenance.class);
        refusesOpticalReadingUntilInMinusWithItsPhoto(fiber);
        click(fiber, R.id.btn_next);
        assertEquals("Enter OTDR Reading", ((TextView) fiber.findViewById(R.id.ed_otdr)).getError().toString());
        type(fiber, R.id.ed_otdr, "3.2");
        click(fiber, R.id.btn_next);
        assertEquals("Upload OTDR Meter Photo.", toast());
        // No next screen was started, since camera() drained its own launches, and no reading was
        // saved.
        assertNull(shadowOf(fiber).getNextStartedActivity());
        assertEquals("", prefs("meter" + TICKET).getString("power_reading", ""));
    }

    @Test
    public void workPhotosAreKeptPerTicketAndNextOpensTheFinalReading() throws Exception {
        FBMImages images = readingsTaken();
        assertEquals("Initial Optical Power Reading: -24.5 dBM", text(images, R.id.optical).trim());
        assertEquals("Initial OTDR Reading: 3.2 KM", text(images, R.id.otdr).trim());
        // Each Next names the first missing photo; taking that photo moves the refusal on to the
        // next one.
        String[] refusals = {"Upload Before Digging Photo.", "Upload After Digging Photo.", "Upload During Splicing Photo."};
        int[] uploads = {R.id.upload_be_dig, R.id.upload_af_dig, R.id.upload_splicer};
        for (int i = 0; i < uploads.length; i++) {
            click(images, R.id.btn_next);
            assertEquals(refusals[i], toast());
            takePhoto(images, uploads[i]);
        }
        assertEquals("Before Digging Image Uploaded", text(images, R.id.upload_be_dig));
        assertEquals("During Splicing Image Uploaded", text(images, R.id.upload_splicer));
        click(images, R.id.img_cancel_splicer);
        assertEquals("Upload Image During Splicing*", text(images, R.id.upload_splicer));
        // Cancelling a photo also clears its saved preference, not only the preview.
        assertEquals("", prefs("images" + TICKET).getString("dr_sp_img", ""));

        // A fresh FBMImages restores previews from the ticket's saved photos, so only the
        // cancelled splicing photo is missing.
        FBMImages reopened = open(FBMImages.class);
        assertTrue(shown(reopened, R.id.img_be_dig) && shown(reopened, R.id.img_af_dig));
        assertFalse(shown(reopened, R.id.img_splicer));
        takePhoto(reopened, R.id.upload_splicer);
        click(reopened, R.id.btn_next);
        assertEquals("Upload After Closure Photo.", toast());
        takePhoto(reopened, R.id.upload_af_close);
        click(reopened, R.id.btn_next);
        next(reopened, FBReadingFinal.class);
        // The location held when Next succeeded is saved with the photos.
        assertEquals("25.61", prefs("images" + TICKET).getString("lat_img", ""));
    }

    @Test
    public void cancelDeletesTheTicketsSavedDataAndReturnsToNMSTT() throws Exception {
        FBMImages images = readingsTaken();
        takePhoto(images, R.id.upload_be_dig);
        click(images, R.id.btn_cancel);
        // The first alert asks to confirm; confirming it deletes both preference sets, and a
        // second alert must be confirmed before NMSTT opens.
        assertEquals("Ticket updates of this ticket will be lost.Proceed?", awaitAlert());
        confirmAlert();
        assertEquals("", prefs("meter" + TICKET).getString("power_reading", ""));
        assertEquals("", prefs("images" + TICKET).getString("be_dig_img", ""));
        confirmAlert();
        next(images, NMSTT.class);
    }

    @Test
    public void theFinalReadingSendsEveryReadingAndPhotoAndClearsTheTicket() throws Exception {
        FBReadingFinal last = imagesTaken();
        type(last, R.id.ed_optical_reading, "-18.2");
        takePhoto(last, R.id.upload_reading);
        type(last, R.id.ed_item_consumed, "2 m fiber, 1 splice");
        type(last, R.id.ed_remarks, "Joint redone");
        // TT Pending is sent as team status 1, which is checked on the server below.
        clickText(last.findViewById(R.id.rg_status), "TT Pending");
        click(last, R.id.btn_next);
        assertEquals("Updated Successfully!!", awaitAlert());
        confirmAlert();
        next(last, NMSTT.class);
        assertEquals("", prefs("meter" + TICKET).getString("power_reading", ""));
        assertEquals("", prefs("images" + TICKET).getString("af_close_img", ""));

        assertEquals("1", server.ticket(TICKET).get("updated_by_team_status").getAsString());
        assertEquals("-18.2", server.ticket(TICKET).get("wizard_optical_power_reading_final").getAsString());
        assertEquals("3.2", server.ticket(TICKET).get("wizard_otdr_reading").getAsString());
        assertEquals("2 m fiber, 1 splice", server.ticket(TICKET).get("report_item_consumed").getAsString());
        assertEquals(MOBILE, server.ticket(TICKET).get("updated_by_mobile").getAsString());
        Map<String, byte[]> photos = server.photos(TICKET);
        // Seven photos reach the server: two meter photos, four work photos and the final power
        // meter photo, each still a decodable image.
        assertEquals(7, photos.size());
        for (byte[] photo : photos.values()) {
            assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth() > 0);
        }
    }

    @Test
    public void theFinalReadingRefusesMissingValuesAndItsCancelDeletesTheTicketsData() throws Exception {
        FBReadingFinal last = imagesTaken();
        refusesOpticalReadingUntilInMinusWithItsPhoto(last);
        click(last, R.id.btn_next);
        assertEquals("Enter Item Consumed", ((TextView) last.findViewById(R.id.ed_item_consumed)).getError().toString());
        type(last, R.id.ed_item_consumed, "none");
        click(last, R.id.btn_next);
        assertEquals("Choose TT Status.", toast());
        // A refused Next sends nothing, so the server still has status 0.
        assertEquals("0", server.ticket(TICKET).get("updated_by_team_status").getAsString());

        click(last, R.id.btn_cancel);
        awaitAlert();
        confirmAlert();
        // Cancel on the last screen deletes both the photo and the reading preferences too.
        assertEquals("", prefs("images" + TICKET).getString("be_dig_img", ""));
        assertEquals("", prefs("meter" + TICKET).getString("power_reading", ""));
        confirmAlert();
        next(last, NMSTT.class);
    }
}

/*
 * Drives the sign-up and PIN-login screens end to end against the `server` held by the base class.
 * Each test opens a screen and types into fields by resource id. It clicks, then checks the next
 * started activity, toasts, alerts, field errors or the "user_detail" preferences. Steps that wait
 * on a server reply use await before asserting, while local input checks are asserted at once. The
 * private verify helper is the shared path from the launcher through Verify to PhoneAuth. OTPs are
 * read back from the server's record, so no test depends on a fixed code.
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher, Verify, PhoneAuth, CreatePin and the PIN login, against the server. */
public class SignUpTest extends ServerTestBase {

    /**
     * Starts at the launcher and submits the number on Verify. It waits until some activity has
     * been started, because the user check replies asynchronously, and then returns the PhoneAuth
     * that the number led to.
     */
    private PhoneAuth verify(String mobile) {
        Verify verify = next(open(SplashScreen.class), Verify.class);
        type(verify, R.id.et_mobile, mobile);
        click(verify, R.id.btn_submit);
        // Peeking leaves the started intent in place, so next can still read it afterwards.
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return next(verify, PhoneAuth.class);
    }

    @Test
    public void aKnownNumberOpensPhoneAuthWithTheNumberUnderTheLabel() {
        PhoneAuth phoneAuth = verify(MOBILE);
        assertEquals(MOBILE, phoneAuth.getIntent().getStringExtra("mobile"));
        assertEquals("OTP sent to " + MOBILE, ((TextView) phoneAuth.findViewById(R.id.field_phone_number_vle)).getText().toString());
        // A recorded OTP shows that the server's user check found this number and drew a code for
        // it.
        assertNotNull(server.sentOtp(MOBILE));
    }

    @Test
    public void theSentOtpStoresTheProfileAndTokenAndOpensCreatePin() {
        PhoneAuth phoneAuth = verify(MOBILE);
        // Uses the code the server printed, so the test passes whichever random six digits were
        // drawn.
        type(phoneAuth, R.id.otp, server.sentOtp(MOBILE));
        click(phoneAuth, R.id.btn_submit);
        await(() -> shadowOf(phoneAuth).peekNextStartedActivity() != null);
        next(phoneAuth, CreatePin.class);
        assertEquals("S1", prefs("user_detail").getString("site_id", ""));
        assertEquals("Ravi Kumar", prefs("user_detail").getString("name", ""));
        assertEquals(MOBILE, prefs("user_detail").getString("mobile", ""));
        assertFalse(prefs("user_detail").getString("token", "").isEmpty());
        // The server records the device_id that came with the right OTP, so equality shows that
        // the app sent the same token it stored.
        assertEquals(prefs("user_detail").getString("token", ""), server.deviceToken(MOBILE));
    }

    @Test
    public void anHttpErrorFromTheServerShowsAConnectionErrorAtEachCheck() {
        PhoneAuth phoneAuth = verify(MOBILE);
        // A stored PIN lets the login screen get past its local PIN check and reach the server
        // call.
        prefs("user_detail").edit().putString("pin", "1234").commit();
        LoginActivity login = open(LoginActivity.class);
        Verify verify = open(Verify.class);
        // Every call now goes to a "gone/..." path, which the server's call switch does not know,
        // so each reply is a 404.
        System.setProperty("cscfrt.base_url", server.baseUrl() + "gone/");
        type(verify, R.id.et_mobile, MOBILE);
        click(verify, R.id.btn_submit);
        await(() -> "Connection Error..Try Again".equals(toast()));
        // Clears the last toast so that the next await cannot pass on the previous message.
        ShadowToast.reset();
        type(phoneAuth, R.id.otp, server.sentOtp(MOBILE));
        click(phoneAuth, R.id.btn_submit);
        await(() -> "Connection Error..Try Again".equals(toast()));
        ShadowToast.reset();
        type(login, R.id.ed_pin, "1234");
        type(login, R.id.ed_mobile, MOBILE);
        click(login, R.id.btn_submit);
        await(() -> "Connection Error..Try Again".equals(toast()));
        // Confirms that the failed user check started no activity from Verify.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void aMatchingPinIsStoredAndOpensNMSTT() {
        signedIn();
        CreatePin createPin = open(CreatePin.class);
        type(createPin, R.id.edit_pin, "4321");
        type(createPin, R.id.edit_confpin, "4321");
        click(createPin, R.id.btn_pinsubmit);
        next(createPin, NMSTT.class);
        assertEquals("4321", prefs("user_detail").getString("pin", ""));
    }

    @Test
    public void theRightPinAndAKnownNumberSignInToNMSTT() {
        prefs("user_detail").edit().putString("pin", "1234").commit();
        // With a PIN already stored, the launcher opens LoginActivity rather than Verify.
        LoginActivity login = next(open(SplashScreen.class), LoginActivity.class);
        type(login, R.id.ed_pin, "1234");
        type(login, R.id.ed_mobile, MOBILE);
        click(login, R.id.btn_submit);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, NMSTT.class);
        assertEquals("S1", prefs("user_detail").getString("site_id", ""));
        // The login screen finishes itself once it has handed over to NMSTT.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPinClearsTheUserAndOpensVerify() {
        signedIn();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_pin);
        // Forgot PIN first asks for confirmation; only after confirming is Verify opened and the
        // stored pin removed.
        assertEquals("Verify Your Details Again For Login", awaitAlert());
        confirmAlert();
        next(login, Verify.class);
        assertNull(prefs("user_detail").getString("pin", null));
    }

    @Test
    public void verifyRefusesAnEmptyAShortAndAnUnknownNumber() {
        // The checks run in order. An empty number and the five-digit "98765" are refused at once
        // with toasts. "9000000000" has ten digits but is not among the server's users, so the
        // server's "You are not a valid user" comes back as an awaited alert.
        Verify verify = open(Verify.class);
        click(verify, R.id.btn_submit);
        assertEquals("Please enter your Mobile Number.", toast());
        type(verify, R.id.et_mobile, "98765");
        click(verify, R.id.btn_submit);
        assertEquals("Please enter correct Mobile Number.", toast());
        type(verify, R.id.et_mobile, "9000000000");
        click(verify, R.id.btn_submit);
        assertEquals("You are not a valid user", awaitAlert());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void phoneAuthRefusesAShortAndAWrongOtp() {
        PhoneAuth phoneAuth = verify(MOBILE);
        // A three-digit OTP is refused on the field itself, before any call is made.
        type(phoneAuth, R.id.otp, "123");
        click(phoneAuth, R.id.btn_submit);
        assertEquals("Enter OTP", ((TextView) phoneAuth.findViewById(R.id.otp)).getError().toString());
        // Picks a code that surely differs from the sent one: if the server drew "000000",
        // "111111" is used instead.
        String wrong = server.sentOtp(MOBILE).equals("000000") ? "111111" : "000000";
        type(phoneAuth, R.id.otp, wrong);
        click(phoneAuth, R.id.btn_submit);
        // The server answers a wrong OTP with "Invalid Pin", and the app shows its own text for
        // it.
        assertEquals("OTP did not match", awaitAlert());
        assertNull(shadowOf(phoneAuth).getNextStartedActivity());
        // An empty site_id shows that no profile was stored after the failed check.
        assertEquals("", prefs("user_detail").getString("site_id", ""));
    }

    @Test
    public void createPinRefusesShortAndMismatchedPins() {
        CreatePin createPin = open(CreatePin.class);
        type(createPin, R.id.edit_pin, "12");
        type(createPin, R.id.edit_confpin, "1234");
        click(createPin, R.id.btn_pinsubmit);
        assertEquals("must be 4 digits", ((TextView) createPin.findViewById(R.id.edit_pin)).getError().toString());
        // Only the short PIN field gets an error, even though the two entries also differ.
        assertNull(((TextView) createPin.findViewById(R.id.edit_confpin)).getError());
        // Both entries now have four digits but differ ("1235" against "1234"), so the mismatch
        // toast appears and nothing is stored.
        type(createPin, R.id.edit_pin, "1235");
        click(createPin, R.id.btn_pinsubmit);
        assertEquals("PIN did not match", toast());
        assertNull(shadowOf(createPin).getNextStartedActivity());
        assertNull(prefs("user_detail").getString("pin", null));
    }

    @Test
    public void loginRefusesEmptyAndWrongPinsAndEmptyInvalidOrUnknownNumbers() {
        // The first three refusals are local toasts: an empty PIN, "9999" against the stored
        // "1234", and an empty number. The last two are alerts that have to be awaited, unlike
        // those toasts.
        prefs("user_detail").edit().putString("pin", "1234").commit();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_submit);
        assertEquals("Enter Pin", toast());
        type(login, R.id.ed_pin, "9999");
        click(login, R.id.btn_submit);
        assertEquals("Incorrect Pin", toast());
        type(login, R.id.ed_pin, "1234");
        click(login, R.id.btn_submit);
        assertEquals("Enter Mobile Number", toast());
        type(login, R.id.ed_mobile, "9000000000");
        click(login, R.id.btn_submit);
        assertEquals("You are not a Valid User", awaitAlert());
        confirmAlert();
        type(login, R.id.ed_mobile, "98765");
        click(login, R.id.btn_submit);
        assertEquals("Invalid Mobile Number", awaitAlert());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

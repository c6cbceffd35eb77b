/*
 * Drives the account flows through the real screens against the portal stub. It covers login by
 * email and by phone number, refused logins, sign-out from the drawer and from the home tile
 * (including when the activity is rebuilt mid sign-out), and the intents fired by share and
 * visit-us. Each test starts from the launcher through AppTest.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.orderpropane.R;

import org.junit.Test;
import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Log in, sign out, share, visit us. */
public class AccountTest extends AppTest {

    @Test
    public void logInStoresTheCustomerAndTheDrawerShowsIt() {
        login();
        // The stored customer and the drawer header must agree, so login both saves and displays
        // the account.
        assertEquals("jordan.lee@mail.example", new CustomerDao(home).getCustomer().getEmail());
        assertEquals("jordan.lee@mail.example", ((TextView) home.findViewById(R.id.tv_user_email)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sign_out).getVisibility());
    }

    @Test
    public void logInByPhoneNumber() {
        launch();
        // A bare ten-digit phone number in place of the email must reach the same stored customer.
        login("6105550142", "Secret123");
        assertEquals("jordan.lee@mail.example", new CustomerDao(home).getCustomer().getEmail());
    }

    @Test
    public void wrongPasswordShowsThePortalsMessage() {
        launch();
        View form = dialog().getView();
        type(form, R.id.et_email_login, "jordan.lee@mail.example");
        type(form, R.id.et_password_login, "wrong");
        form.findViewById(R.id.btn_login).performClick();
        // The portal's refusal arrives from a background request, so the toast is polled for
        // rather than read at once.
        waitFor(() -> toast());
        assertEquals("Invalid email/phone number or password.", toast());
        // A refused login leaves no customer stored.
        assertNull(new CustomerDao(home).getCustomer());
    }

    @Test
    public void emptyEmailIsRefused() {
        launch();
        // Submitting the untouched form is rejected before any request is sent, so the toast can
        // be read straight away.
        dialog().getView().findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter email/phone number", toast());
    }

    @Test
    public void signOutWipesTheCustomerAfterConfirming() {
        login();
        clickDrawer(R.id.ll_sign_out);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The customer is wiped off the main thread, so the test polls the DAO, then idles so the
        // drawer can hide the sign-out entry.
        waitFor(() -> new CustomerDao(home).getCustomer() == null);
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_sign_out).getVisibility());
    }

    @Test
    public void signOutFromTheHomeTileFinishesAfterTheScreenIsRebuilt() {
        login();
        click(R.id.ll_login_logout);
        confirmAndRebuild();
    }

    @Test
    public void signOutFromTheDrawerFinishesAfterTheScreenIsRebuilt() {
        login();
        clickDrawer(R.id.ll_sign_out);
        confirmAndRebuild();
    }

    /** Confirms the sign-out, rebuilds the screen (as turning the device does) within its delay. */
    private void confirmAndRebuild() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity is rebuilt right after confirming, before the sign-out's delayed finish
        // runs. The success toast must still appear from the rebuilt screen.
        home.recreate();
        waitFor(() -> new CustomerDao(home).getCustomer() == null);
        idle();
        assertEquals(home.getString(R.string.msg_successfully_logged_out), toast());
    }

    @Test
    public void shareFiresASendIntent() {
        launch();
        clickDrawer(R.id.ll_share);
        click(R.id.iv_whats_app);
        // Robolectric records the intent instead of starting another app, so its action and text
        // can be checked.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void visitUsOpensTheCompanysLink() {
        launch();
        clickDrawer(R.id.ll_visit_us);
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        // The link comes from the app's company configuration, not from the portal stub.
        assertEquals("https://www.brandywinefuel.example/", visit.getDataString());
    }
}

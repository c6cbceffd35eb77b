/*
 * Drives sign-up, the existing-customer lookup, code verification and password reset through the
 * app's dialogs under Robolectric. Helpers open each dialog from the LoginDialog, fill it and
 * return its view. shown() then waits until the fragment tagged MyDP has the expected class and a
 * view, so each step acts on the dialog the previous tap opened. Codes are read back per email
 * with PortalStub.lastCode. Which email a test uses decides the path: a fresh one signs up, and
 * one the portal holds with a password is refused as taken or sent to log in.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnelor.Activity.HomeActivity;
import com.welnelor.Activity.LoginDialog;
import com.welnelor.Activity.SignUpDialog;
import com.welnelor.Activity.Verification;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.orderpropane.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

/** Sign up, existing customer, verification, forgotten password. */
public class SignUpTest extends AppTest {

    /**
     * Email used for fresh sign-ups in these tests.
     */
    private static final String NEW = "riley.quinn@mail.example";
    /**
     * Email the portal already holds with a password: sign-up with it is refused as taken, the
     * existing-customer lookup sends it to log in, and reset codes are issued for it.
     */
    private static final String JORDAN = "jordan.lee@mail.example";

    /** The dialog of this type once it shows under the app's dialog tag. */
    private <T extends Fragment> T shown(Class<T> type) {
        // The app's dialog fragments share the MyDP tag, so the class check tells which one is up;
        // a fragment whose view is not yet built is not ready to fill.
        return waitFor(() -> {
            Fragment f = home.getFragmentManager().findFragmentByTag("MyDP");
            return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
        });
    }

    /** Picks the item with this text, touching the spinner first as a finger would. */
    private static void pick(View root, int id, String item) {
        Spinner spinner = root.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // A touch down followed by cancel marks the spinner as touched without opening its popup,
        // before the item is selected.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Items are compared through String.valueOf, so adapters holding non-String items match by
        // their text.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Drained so that listeners fired by the selection finish before the next field is
                // set.
                idle();
                return;
            }
        }
        // Fails the test, naming the adapter, when no item has this text.
        throw new AssertionError(item + " not offered in " + spinner.getAdapter());
    }

    private static View tankRow(View form) {
        // The first tank row exists only after the fuel "yes" answer has been clicked.
        return ((ViewGroup) form.findViewById(R.id.ll_signup_tank)).getChildAt(0);
    }

    /** LoginDialog's "sign up", once the form has its lists from the stand-in. */
    private View openSignUp() {
        launch();
        dialog().getView().findViewById(R.id.tv_sign_up).performClick();
        View form = shown(SignUpDialog.class).getView();
        // The address-type spinner holds more than its first item only once the form's lists have
        // arrived; the latest dialog must also be closed so that later getLatestDialog reads see
        // the next dialog.
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp_signup_address_type)).getCount() > 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** A valid new-customer form: delivery address in West Chester 19380, one propane tank. */
    private View fillNewCustomer(String email) {
        View form = openSignUp();
        type(form, R.id.cs_et_name, "Riley Quinn");
        type(form, R.id.cs_et_email, email);
        type(form, R.id.cs_et_signup_phone, "6105550199");
        type(form, R.id.cs_et_password, "Fuel1234");
        type(form, R.id.cs_et_confirmpassword, "Fuel1234");
        pick(form, R.id.sp_signup_state, "PA");
        pick(form, R.id.sp_signup_country, "Chester");
        type(form, R.id.sp_signup_city, "West Chester");
        type(form, R.id.et_signup_street, "22 Oak Street");
        // Typing the zip starts a delivery-area check: 19380 passes, while 19999 in the zip test
        // raises an alert, and idle lets the check finish.
        type(form, R.id.et_signup_zip, "19380");
        idle();
        pick(form, R.id.sp_signup_address_type, "Residential");
        form.findViewById(R.id.cb_same_as_delivery).performClick();
        // Answering yes adds the first tank row that tankRow reads; idle lets it be built before
        // its spinners are picked.
        form.findViewById(R.id.rb_fuel_yes).performClick();
        idle();
        pick(tankRow(form), R.id.sp_fuel_type, "Propane");
        pick(tankRow(form), R.id.sp_tank_size, "100");
        pick(tankRow(form), R.id.sp_fuel_tank_ownership, "Company");
        return form;
    }

    /**
     * Submits a filled new-customer form and returns the view of the Verification dialog where the
     * code is entered.
     */
    private View signUpAndVerify() {
        fillNewCustomer(NEW).findViewById(R.id.btn_signup).performClick();
        return shown(Verification.class).getView();
    }

    /** The sign-up form's existing-customer lookup for this email. */
    private View openExisting(String email) {
        launch();
        return existing(email);
    }

    /** From the LoginDialog on screen: "sign up", existing customer, this email. */
    private View existing(String email) {
        dialog().getView().findViewById(R.id.tv_sign_up).performClick();
        View form = shown(SignUpDialog.class).getView();
        // existing_cust switches the form to the email lookup, which btn_signup then sends; the
        // result is left to callers.
        form.findViewById(R.id.existing_cust).performClick();
        type(form, R.id.et_email, email);
        form.findViewById(R.id.btn_signup).performClick();
        idle();
        return form;
    }

    /** LoginDialog's "can't log in", asking a reset code for this email; the portal's answer is toasted. */
    private Dialog openForgot(String email) {
        launch();
        dialog().getView().findViewById(R.id.cant_log_in).performClick();
        idle();
        Dialog forgot = ShadowDialog.getLatestDialog();
        // The reset dialog is read through getLatestDialog rather than shown(), so its field is
        // reached through the window's decor view.
        type(forgot.getWindow().getDecorView(), R.id.et_email_forgotpassword, email);
        forgot.findViewById(R.id.btn_reset_password).performClick();
        // Waits for any toast, success or refusal, so callers assert which one came.
        waitFor(() -> toast());
        return forgot;
    }

    /** Types the code and new password into UpdatePassword and sends them. */
    private static Dialog updatePassword(String code, String password) {
        // The dialog holding et_update_password opens only after the reset code is sent, so the
        // supplier returns null until it is on top.
        Dialog reset = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_update_password) != null
                ? ShadowDialog.getLatestDialog() : null);
        type(reset.getWindow().getDecorView(), R.id.et_verfication_code, code);
        type(reset.getWindow().getDecorView(), R.id.et_update_password, password);
        reset.findViewById(R.id.btn_update_password).performClick();
        return reset;
    }

    /** The address, with its tanks, that the app stores for the customer after logging in. */
    private Address storedAddress() {
        // The address is saved some time after login, so the first stored one is awaited rather
        // than read at once.
        return waitFor(() -> new AddressDao(home).getAddress().isEmpty() ? null : new AddressDao(home).getAddress().get(0));
    }

    /**
     * Before submitting, the ownership list offers exactly two choices with Customer first;
     * submitting opens Verification with the sent-code toast.
     */
    @Test
    public void newCustomerSignsUpAndIsAskedForTheCode() {
        View form = fillNewCustomer(NEW);
        Spinner owner = tankRow(form).findViewById(R.id.sp_fuel_tank_ownership);
        assertEquals(2, owner.getCount());
        assertEquals("Customer", owner.getItemAtPosition(0));
        form.findViewById(R.id.btn_signup).performClick();
        shown(Verification.class);
        assertEquals("Verification code has been sent to your email or phone number.", toast());
    }

    @Test
    public void theCodeVerifiesTheAccountWhichThenLogsInWithItsTank() {
        View verify = signUpAndVerify();
        type(verify, R.id.et_verification_code, PortalStub.lastCode(NEW));
        verify.findViewById(R.id.btn_verify).performClick();
        shown(LoginDialog.class);
        assertEquals("Your account has been verified. Please login.", toast());
        login(NEW, "Fuel1234");
        // After login, the name, street and tank typed at sign-up come back and are stored
        // locally, tank size, owner and fuel type included.
        assertEquals("Riley Quinn", new CustomerDao(home).getCustomer().getName());
        Address address = storedAddress();
        assertEquals("22 Oak Street", address.getStreet());
        FuelTank tank = address.getFuelTypesArrayList().get(0);
        assertEquals("100", tank.getTankSize());
        assertEquals("Company", tank.getTankOwnedBy());
        assertEquals("Propane", tank.getFuelTypeName());
    }

    /**
     * recreate() rebuilds the activity and its fragments, so home is fetched again and the
     * Verification dialog must be found anew and still accept the code.
     */
    @Test
    public void theCodeDialogOutlivesARebuiltScreen() {
        signUpAndVerify();
        home.recreate();
        idle();
        home = HomeActivity.getInstance();
        View verify = shown(Verification.class).getView();
        type(verify, R.id.et_verification_code, PortalStub.lastCode(NEW));
        verify.findViewById(R.id.btn_verify).performClick();
        shown(LoginDialog.class);
        assertEquals("Your account has been verified. Please login.", toast());
    }

    /**
     * This email is known without a password: the code dialog also asks for one, and after
     * verifying, the sign-up form opens filled with the stored name and tank so the address can be
     * changed.
     */
    @Test
    public void existingCustomerGetsACodeSetsAPasswordAndUpdatesTheAddress() {
        openExisting("casey.morgan@mail.example");
        View verify = shown(Verification.class).getView();
        assertEquals("Verification code is sent on email or phone number", toast());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.existing_cust_password).getVisibility());
        type(verify, R.id.et_verification_code, PortalStub.lastCode("casey.morgan@mail.example"));
        type(verify, R.id.et_password, "Casey123");
        verify.findViewById(R.id.btn_verify).performClick();
        View update = shown(SignUpDialog.class).getView();
        // The stored details load after the form opens, so the latest dialog must close before the
        // filled fields are read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Casey Morgan", ((TextView) update.findViewById(R.id.cs_et_name)).getText().toString());
        assertEquals("Propane", ((Spinner) tankRow(update).findViewById(R.id.sp_fuel_type)).getSelectedItem());
        assertEquals("500", ((Spinner) tankRow(update).findViewById(R.id.sp_tank_size)).getSelectedItem());
        type(update, R.id.et_signup_street, "9 Mill Road");
        type(update, R.id.cs_et_password, "Casey123");
        type(update, R.id.cs_et_confirmpassword, "Casey123");
        update.findViewById(R.id.btn_signup).performClick();
        shown(LoginDialog.class);
        assertEquals("Account updated. Please login to your account", toast());
        login("casey.morgan@mail.example", "Casey123");
        assertEquals("9 Mill Road", storedAddress().getStreet());
        assertEquals("Propane", storedAddress().getFuelTypesArrayList().get(0).getFuelTypeName());
        assertEquals("500", storedAddress().getFuelTypesArrayList().get(0).getTankSize());
    }

    /**
     * Closing verification leaves the account unverified. The existing-customer lookup then sends
     * a new code, and once that is verified, cancelling the update form still leaves the password
     * usable for login.
     */
    @Test
    public void aSignUpLeftUnverifiedGoesBackToVerificationAsAnExistingCustomer() {
        signUpAndVerify().findViewById(R.id.iv_verify_cancel).performClick();
        clickDrawer(R.id.ll_login);
        existing(NEW);
        View verify = shown(Verification.class).getView();
        type(verify, R.id.et_verification_code, PortalStub.lastCode(NEW));
        type(verify, R.id.et_password, "Fuel1234");
        verify.findViewById(R.id.btn_verify).performClick();
        shown(SignUpDialog.class).getView().findViewById(R.id.btn_cancel).performClick();
        clickDrawer(R.id.ll_login);
        login(NEW, "Fuel1234");
        assertEquals("Riley Quinn", new CustomerDao(home).getCustomer().getName());
    }

    /**
     * The forgot dialog's sign-up link closes that dialog and opens a LoginDialog that is a new
     * instance, not the first one.
     */
    @Test
    public void forgotPasswordGoesBackToLogIn() {
        launch();
        Fragment first = dialog();
        first.getView().findViewById(R.id.cant_log_in).performClick();
        idle();
        Dialog forgot = ShadowDialog.getLatestDialog();
        forgot.findViewById(R.id.tv_sign_up).performClick();
        assertTrue(shown(LoginDialog.class) != first);
        assertFalse(forgot.isShowing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndThenLogsIn() {
        openForgot(JORDAN);
        assertEquals("Verification code has been sent to your email or phone number.", toast());
        updatePassword(PortalStub.lastCode(JORDAN), "NewSecret9");
        shown(LoginDialog.class);
        assertEquals("Your password has been updated.", toast());
        login(JORDAN, "NewSecret9");
        assertEquals(JORDAN, new CustomerDao(home).getCustomer().getEmail());
    }

    /**
     * Confirmations that differ are refused with the same toast, even one that differs only in
     * letter case, and the sign-up form stays on screen.
     */
    @Test
    public void passwordsThatDifferAreRefusedWithTheFormsMessage() {
        View form = fillNewCustomer(NEW);
        type(form, R.id.cs_et_confirmpassword, "Fuel9876");
        form.findViewById(R.id.btn_signup).performClick();
        idle();
        assertEquals("Password does not match", toast());
        type(form, R.id.cs_et_confirmpassword, "fuel1234");
        form.findViewById(R.id.btn_signup).performClick();
        idle();
        assertEquals("Password does not match", toast());
        assertTrue(home.getFragmentManager().findFragmentByTag("MyDP") instanceof SignUpDialog);
    }

    @Test
    public void aTankLeftWithoutFuelTypeIsRefused() {
        View form = fillNewCustomer(NEW);
        // Choosing the prompt item leaves the tank without a fuel type, which submit refuses.
        pick(tankRow(form), R.id.sp_fuel_type, "Select Fuel Type");
        form.findViewById(R.id.btn_signup).performClick();
        assertEquals("Please select fuel type", toast());
    }

    /**
     * An out-of-area zip raises an alert with the company's message, and confirming it clears the
     * zip field.
     */
    @Test
    public void aZipOutsideTheDeliveryAreaShowsTheCompanysMessage() {
        View form = openSignUp();
        pick(form, R.id.sp_signup_state, "PA");
        type(form, R.id.sp_signup_city, "West Chester");
        type(form, R.id.et_signup_zip, "19999");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry, we do not deliver to this zip code yet.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", ((TextView) form.findViewById(R.id.et_signup_zip)).getText().toString());
    }

    @Test
    public void anEmailAlreadyTakenShowsThePortalsMessage() {
        fillNewCustomer(JORDAN).findViewById(R.id.btn_signup).performClick();
        waitFor(() -> "Email has already been taken.".equals(toast()));
        assertTrue(home.getFragmentManager().findFragmentByTag("MyDP") instanceof SignUpDialog);
    }

    /**
     * An unknown email flips the form to new customer, with that layout shown.
     */
    @Test
    public void anUnknownExistingCustomerIsTurnedToTheNewCustomerForm() {
        View form = openExisting("nobody@mail.example");
        waitFor(() -> ((RadioButton) form.findViewById(R.id.new_cust)).isChecked());
        assertEquals("Email or Phone number does not exist. Please register as a New Customer", toast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_new_cust).getVisibility());
    }

    @Test
    public void anExistingCustomerWithAPasswordIsSentToLogIn() {
        openExisting(JORDAN);
        shown(LoginDialog.class);
        assertEquals("Your account has been successfully created. Please login.", toast());
    }

    /**
     * An empty code is refused before any request. Resend replaces the code, so the older code is
     * refused and only the latest one verifies.
     */
    @Test
    public void aWrongOrEmptyCodeIsRefusedAndResendSendsANewOne() {
        View verify = signUpAndVerify();
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please enter Verification Code", toast());
        String first = PortalStub.lastCode(NEW);
        verify.findViewById(R.id.resend_code_verify).performClick();
        // Waits until the latest code changes, so the first one is known to be superseded before
        // it is tried.
        waitFor(() -> !first.equals(PortalStub.lastCode(NEW)));
        type(verify, R.id.et_verification_code, first);
        verify.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> "Invalid verification code.".equals(toast()));
        type(verify, R.id.et_verification_code, PortalStub.lastCode(NEW));
        verify.findViewById(R.id.btn_verify).performClick();
        shown(LoginDialog.class);
    }

    @Test
    public void anUnknownEmailGetsNoResetCode() {
        Dialog forgot = openForgot("nobody@mail.example");
        assertEquals("Email or Phone number does not exist.", toast());
        assertTrue(forgot.isShowing());
    }

    @Test
    public void aWrongResetCodeIsRefused() {
        openForgot(JORDAN);
        // A leading x makes the code wrong; the refusal keeps the reset dialog open.
        Dialog reset = updatePassword("x" + PortalStub.lastCode(JORDAN), "NewSecret9");
        waitFor(() -> "Invalid verification code.".equals(toast()));
        assertTrue(reset.isShowing());
    }
}

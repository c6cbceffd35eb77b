/*
 * Exercises the profile and address screens through their UI against the portal stub: showing the
 * seeded address with its tanks or cylinders, adding one with tank, GPS fix and photo, editing,
 * deleting, and the checks that refuse a form. It also covers ordering and service requests when
 * there are no addresses or several. device() gives every test a granted location permission and a
 * fixed GPS fix, and the private helpers fill the address form field by field as a user would.
 */
package com.welnelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.AddressDialog;
import com.welnelor.Activity.CustomerProfileFrag;
import com.welnelor.Activity.DeliveryTypeDialog;
import com.welnelor.Activity.HomeFrag;
import com.welnelor.Activity.ServiceRequestFrag;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.orderpropane.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import portal.PortalStub;

/** The profile, adding, editing and deleting an address, the service request. */
public class AddressTest extends AppTest {

    /** Spinners tell their listeners as Android does (Robolectric's default calls them at once, even for position -1), and the phone knows where it is. */
    @Before
    public void device() {
        // Must be set before any spinner is created, which is why it is set in @Before, ahead of
        // each test's launch.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Granting the permission up front keeps the app from showing a permission prompt when the
        // GPS fix is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are the values that fill() and the new-address test later read back
        // from the tank row and from storage.
        here.setLatitude(39.97);
        here.setLongitude(-75.61);
        shadowOf(manager).simulateLocation(here);
    }

    @After
    public void spinners() {
        // Cleared so other test classes get Robolectric's default spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void profileShowsTheCustomerAndTheTanksOfTheAddress() {
        login();
        profile();
        assertEquals("Jordan Lee", text(R.id.tv_cust_name));
        assertEquals("A-10501", text(R.id.tv_account));
        assertEquals("14 Birch Lane, West Chester, PA, 19380", text(R.id.tv_billing_address));
        assertEquals("610-555-0142", text(R.id.tv_phone_no));
        // The address row includes the county (Chester), while the billing line above omits it.
        assertEquals("14 Birch Lane, West Chester, Chester, PA, 19380", rowText(0));
        assertEquals("Heating Oil 275", tanks());
    }

    @Test
    public void aCylinderCompanyShowsTheCylindersOfTheAddress() {
        // Switching this company setting makes the profile show the cylinder section and hide the
        // tank list, as the assertions below check.
        PortalStub.setCompanySetting("fuel_cylinder_tank", "CylinderTank");
        login();
        profile();
        ViewGroup rows = home.findViewById(R.id.ll_cylinders);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_cylinder_heading).getVisibility());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getChildCount());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_quantity)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_tank_fuel).getVisibility());
    }

    @Test
    public void newAddressWithTankGpsAndPhotoIsSentStoredListedAndEdited() throws Exception {
        View form = newAddressForm();
        fill(form, "22 Oak Street");
        // The photo is taken before saving, so the upload carries it and the stored tank gets an
        // image URL.
        byte[] photo = takePhoto(form);
        form.findViewById(R.id.btn_save).performClick();
        // Two rows means the seeded address plus the new one.
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        idle();
        // The new address is expected in row 0, and its tanks are the ones shown below the list.
        assertEquals("22 Oak Street, West Chester, Chester, PA, 19382", rowText(0));
        assertEquals("Propane 100", tanks());
        // The stored address is found by street, so the test does not depend on the DAO's order.
        Address saved = new AddressDao(home).getAddress().stream().filter(a -> a.getStreet().equals("22 Oak Street")).findFirst().get();
        assertEquals("Commercial", saved.getAddressType());
        FuelTank tank = saved.getFuelTypesArrayList().get(0);
        assertEquals("Company", tank.getTankOwnedBy());
        assertEquals(39.97, tank.getLatitude(), 1e-9);
        assertEquals(-75.61, tank.getLongitude(), 1e-9);
        // The stored image URL must serve back the exact JPEG bytes that the camera stub wrote.
        try (InputStream in = new URL(tank.getTankLocationImage()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        click(R.id.btn_edit);
        View edit = form();
        // When editing, the tank row already shows the saved photo.
        assertEquals(View.VISIBLE, tankRow(edit).findViewById(R.id.fl_img).getVisibility());
        type(edit, R.id.et_street, "24 Oak Street");
        select(tankRow(edit), R.id.sp_tank_size, "275");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> rowText(0).startsWith("24 Oak Street"));
        idle();
        assertEquals("Propane 275", tanks());
        // Tapping the second row switches the tank list to the seeded address.
        list().getChildAt(1).findViewById(R.id.ll_address).performClick();
        idle();
        assertEquals("Heating Oil 275", tanks());
    }

    @Test
    public void anEmptyStreetIsRefused() {
        View form = newAddressForm();
        // A street of spaces only counts as empty.
        fill(form, "  ");
        form.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Please fill street address", toast());
        // Only the seeded address is stored, so nothing was saved.
        assertEquals(1, new AddressDao(home).getAddress().size());
    }

    @Test
    public void aZipTheCompanyDoesNotServeIsRefused() {
        // Typing the zip alone triggers the check; the stub does not serve 19999, so the refusal
        // dialog appears before anything else is filled.
        type(newAddressForm(), R.id.et_zip, "19999");
        idle();
        assertEquals("Sorry, we do not deliver to this zip code yet.", shownMessage());
    }

    @Test
    public void editedAddressIsSentWithPutStoredAndShown() {
        login();
        profile();
        click(R.id.btn_edit);
        View form = form();
        assertEquals("14 Birch Lane", ((TextView) form.findViewById(R.id.et_street)).getText().toString());
        type(form, R.id.et_street, "16 Birch Lane");
        select(tankRow(form), R.id.sp_tank_size, "100");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(() -> rowText(0).startsWith("16 Birch Lane"));
        idle();
        assertEquals("Heating Oil 100", tanks());
        // 701 is the id of the seeded address; editing it keeps that id, and the size assertion
        // below shows it was replaced, not duplicated.
        Address stored = new AddressDao(home).getAddressFromId(701);
        assertEquals("16 Birch Lane", stored.getStreet());
        assertEquals("100", stored.getFuelTypesArrayList().get(0).getTankSize());
        assertEquals(1, new AddressDao(home).getAddress().size());
    }

    @Test
    public void deletedAddressLeavesTheList() {
        login();
        profile();
        deleteTheAddress();
        // With no addresses left, the new-address tab shows and the list is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_tab_new).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertTrue(new AddressDao(home).getAddress().isEmpty());
    }

    @Test
    public void orderingWithNoAddressAsksForOneThenGoesOnToTheOrder() {
        login();
        profile();
        deleteTheAddress();
        clickDrawer(R.id.ll_order_delivery);
        View form = form();
        fill(form, "22 Oak Street");
        form.findViewById(R.id.btn_save).performClick();
        // Saving the first address goes straight on to the delivery-type choice of the order, and
        // the address is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeliveryTypeDialog);
        assertEquals("22 Oak Street", new AddressDao(home).getAddress().get(0).getStreet());
    }

    @Test
    public void orderFromTheProfileWithNoAddressOpensTheAddressForm() {
        login();
        profile();
        deleteTheAddress();
        click(R.id.btn_order);
        // The address form opens with the add-new-address title rather than starting an order.
        assertEquals(home.getString(R.string.add_new_address), text(form(), R.id.tv_title));
    }

    @Test
    public void withZipChecksOffATankWithoutFuelTypeIsRefused() {
        // With zip checks off, filling only the address part leaves the tank row without a fuel
        // type. The refusal toast is read without idling, so it is shown during the click.
        PortalStub.setCompanySetting("zip_enabled", "false");
        View form = newAddressForm();
        address(form, "22 Oak Street");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select fuel type", toast());
    }

    @Test
    public void anExpiredSessionSignsOut() {
        login();
        // Resetting the stub after login makes the profile request fail as a lost session. The app
        // shows login_on_another_device, and confirming that dialog signs out.
        PortalStub.reset();
        clickDrawer(R.id.ll_login);
        waitFor(() -> home.getString(R.string.login_on_another_device).equals(shownMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        idle();
        assertNull(new CustomerDao(home).getCustomer());
    }

    @Test
    public void serviceRequestForTheOnlyAddressShowsThePortalsMessage() {
        login();
        ServiceRequestFrag screen = serviceRequest();
        View view = screen.getView();
        // With a single address there is no choice to make, so the field is prefilled without the
        // county.
        assertEquals("14 Birch Lane, West Chester, PA, 19380", ((TextView) view.findViewById(R.id.et_address)).getText().toString());
        type(view, R.id.et_issue, "The furnace will not start.");
        view.findViewById(R.id.btn_contact_submit).performClick();
        waitFor(() -> "Your service request has been submitted.".equals(shownMessage()));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFrag);
    }

    @Test
    public void serviceRequestWithSeveralAddressesAsksWhichOne() {
        View form = newAddressForm();
        fill(form, "22 Oak Street");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        click(R.id.btn_home);
        ServiceRequestFrag screen = serviceRequest();
        AddressDialog pick = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddressDialog ? (AddressDialog) ShadowDialog.getLatestDialog() : null);
        ListView addresses = pick.findViewById(R.id.lv_address);
        // The pick list is assumed to follow the DAO's order, so the Oak Street index is worked
        // out from the DAO instead of being fixed.
        int oak = new AddressDao(home).getAddress().get(0).getStreet().equals("22 Oak Street") ? 0 : 1;
        addresses.performItemClick(addresses.getChildAt(oak), oak, oak);
        View view = screen.getView();
        assertEquals("22 Oak Street, West Chester, PA, 19382", ((TextView) view.findViewById(R.id.et_address)).getText().toString());
        // Submitting with an empty issue is refused with the answer_required toast before any
        // request is made.
        view.findViewById(R.id.btn_contact_submit).performClick();
        assertEquals(home.getString(R.string.answer_required), toast());
        type(view, R.id.et_issue, "Check the regulator.");
        view.findViewById(R.id.btn_contact_submit).performClick();
        waitFor(() -> "Your service request has been submitted.".equals(shownMessage()));
    }

    private ServiceRequestFrag serviceRequest() {
        click(R.id.ll_service_request);
        // Returning null until the fragment is on top makes waitFor keep polling; the cast only
        // happens once the type matches.
        return waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ServiceRequestFrag
                ? (ServiceRequestFrag) home.getSupportFragmentManager().findFragmentById(R.id.container) : null);
    }

    private void profile() {
        clickDrawer(R.id.ll_login);
        // The profile counts as ready only once the fragment is on top and at least one address
        // row has been laid out, so rowText(0) can read it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CustomerProfileFrag
                && list() != null && list().getChildCount() > 0);
        idle();
    }

    private void deleteTheAddress() {
        // Deletion asks first; the androidx AlertDialog's positive button confirms it, and the
        // wait ends once the adapter is empty.
        click(R.id.btn_dlt);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 0);
        idle();
    }

    /** The address form once its lists have come from the portal. */
    /** Signs in and opens a new address form from the profile. */
    private View newAddressForm() {
        // Every test that uses this starts signed in with exactly the seeded address listed.
        login();
        profile();
        click(R.id.btn_new);
        return form();
    }

    private View form() {
        // The address form is a platform DialogFragment tagged "DIALOG", unlike the login dialog's
        // "MyDP" tag, so it is looked up in the platform fragment manager.
        DialogFragment dialog = waitFor(() -> (DialogFragment) home.getFragmentManager().findFragmentByTag("DIALOG"));
        // The view is returned only once the address-type spinner has items, meaning the lists
        // requested from the portal have arrived.
        return waitFor(() -> dialog.getView() != null
                && ((Spinner) dialog.getView().findViewById(R.id.sp_address_type)).getCount() > 0 ? dialog.getView() : null);
    }

    /** Fills the form as a user does: address, then the tank row and its GPS position. */
    private void fill(View form, String street) {
        address(form, street);
        View row = tankRow(form);
        select(row, R.id.sp_fuel_type, "Propane");
        select(row, R.id.sp_tank_size, "100");
        select(row, R.id.sp_fuel_tank_ownership, "Company");
        // Capturing the position opens a dialog whose proceed button takes the simulated GPS fix
        // into the row.
        row.findViewById(R.id.btn_captureLongLat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        idle();
        // 39.97 is the latitude simulated in device(), showing the fix reached the row.
        assertEquals("39.97", ((TextView) row.findViewById(R.id.txt_lat)).getText().toString());
    }

    /** The address part of the form: type, street, state, county, city and zip. */
    private static void address(View form, String street) {
        // Taps the prompt before choosing, as a user would; the same applies to the state prompt
        // below.
        form.findViewById(R.id.txt_select_address_type).performClick();
        select(form, R.id.sp_address_type, "Commercial");
        type(form, R.id.et_street, street);
        form.findViewById(R.id.txt_select_state).performClick();
        select(form, R.id.sp_state, "PA");
        select(form, R.id.sp_county, "Chester");
        // Despite its id, the city field is set with type(), so it must be a TextView rather than
        // a Spinner.
        type(form, R.id.sp_city, "West Chester");
        type(form, R.id.et_zip, "19382");
        // Idling after the zip lets its delivery check finish before the caller goes on.
        idle();
    }

    /** Taps the camera of the tank row and answers as the camera app does: a JPEG in the file the intent names. */
    private byte[] takePhoto(View form) throws Exception {
        tankRow(form).findViewById(R.id.iv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the output file in the intent; the camera stub has to write there itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Any valid JPEG will do: an 8x8 bitmap at quality 90. Its bytes are returned to compare
        // against the upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The file is assumed to live under the app's OrderPropane directory, named by the Uri's
        // last path segment.
        Files.write(new File(home.getFilesDir(), "OrderPropane/" + output.getLastPathSegment()).toPath(), jpeg.toByteArray());
        // The result data is null because a camera app given EXTRA_OUTPUT writes to the file and
        // returns no data.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, tankRow(form).findViewById(R.id.fl_img).getVisibility());
        return jpeg.toByteArray();
    }

    private static View tankRow(View form) {
        // The forms in these tests use only the first tank row.
        return ((ViewGroup) form.findViewById(R.id.ll_tank)).getChildAt(0);
    }

    private RecyclerView list() {
        return home.findViewById(R.id.rv_address_list);
    }

    private String rowText(int row) {
        // getChildAt returns a laid-out child, so the row must be on screen, which profile()'s
        // wait ensures for row 0.
        return ((TextView) list().getChildAt(row).findViewById(R.id.tv_address)).getText().toString();
    }

    /** The tank rows of the chosen address: fuel type and size. */
    private String tanks() {
        ViewGroup rows = home.findViewById(R.id.ll_tank_fuel);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Two rows give, for example, "Heating Oil 275; Propane 100"; no rows give "".
            all.append(i > 0 ? "; " : "").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_fuel_type)).getText())
                    .append(' ').append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_tank_size)).getText());
        }
        return all.toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog, whichever kind it is. */
    private static String shownMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        // android.R.id.message finds the text of a platform AlertDialog.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message == null) {
            // The app's custom dialog layout keeps its text under its own id instead; null is
            // returned when neither id is present.
            message = dialog.findViewById(R.id.text_dialog_message);
        }
        return message == null ? null : message.getText().toString();
    }
}

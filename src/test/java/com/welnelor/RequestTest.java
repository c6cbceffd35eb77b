/*
 * Checks rules that every screen's requests rely on. Company settings fetched at launch land in
 * default SharedPreferences under the keys the screens read. A request hands its callback either
 * the portal's reply or the unprocessable-entity string. A session the portal no longer knows ends
 * in the signed-in-elsewhere dialog and a sign-out.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetOrderFuel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import portal.PortalStub;

/** The request classes' rules that every screen's requests rest on. */
public class RequestTest extends AppTest {

    @Test
    public void companySettingsFillThePreferenceKeysTheScreensRead() {
        launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // Only launch() runs before this, so every one of these keys must be written before any
        // login.
        for (String key : new String[]{"fuelCylindeTank_", "stripKey_", "payment_", "zip_enabled_", "gallon_liter",
                "visit_us_label", "delivery_date_label", "invoice_title_", "TankSize_1", "paymentType_1", "tankOwned_0"}) {
            assertTrue(key, prefs.contains(key));
        }
        // card_connect is the gateway in effect when no test sets payment_card_type.
        assertEquals("card_connect", prefs.getString("payment_", ""));
    }

    @Test
    public void aRequestHandsOnTheReplyOrTheUnprocessableStatus() {
        login();
        AtomicReference<String> reply = new AtomicReference<>();
        // The callback receives the raw reply, and the fuel types in it are also saved, as the
        // FuelTypeDao check shows.
        new GetOrderFuel(home, reply::set, false, false, null).getOrderFuelApi();
        assertTrue(waitFor(reply::get).contains("fuel_types"));
        assertTrue(new FuelTypeDao(home).getFuelTypes().size() > 0);

        // Cleared so the next wait cannot return the first reply.
        reply.set(null);
        Utils.putAcessToken("expired", home);
        new GetOrderFuel(home, reply::set, false, false, null).getOrderFuelApi();
        assertEquals(home.getString(R.string.unprocess_entity), waitFor(reply::get));
    }

    @Test
    public void aSessionThePortalNoLongerKnowsSignsTheCustomerOut() {
        login();
        // Resetting the portal makes it forget the session while the app keeps its token, so the
        // next drawer request is refused.
        PortalStub.reset();
        clickDrawer(R.id.ll_login);
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_message) != null
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals(home.getString(R.string.login_on_another_device),
                ((TextView) dialog.findViewById(R.id.text_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        idle();
        assertNull(new CustomerDao(home).getCustomer());
    }
}

/*
 * Drives the history screens end to end through the AppTest helpers against PortalStub. It covers
 * previous deliveries with paging and refresh, notifications that open invoices and coupons,
 * feedback, contact us, and the login prompts shown when nobody is signed in. Most tests log in,
 * open a screen from the drawer or a home tile, then call waitFor until the screen shows what the
 * portal returned. PortalStub.deliver and PortalStub.reset change the portal mid-test, so the
 * app's next request sees a delivered order or an unknown session. The tap, rows and column
 * helpers at the end read list rows by laying each list out tall enough to hold all of them.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelor.Activity.ContactUsFrag;
import com.welnelor.Activity.CouponFrag;
import com.welnelor.Activity.FeedbackFrag;
import com.welnelor.Activity.HomeFrag;
import com.welnelor.Activity.InvioceOrderFrag;
import com.welnelor.Activity.NotificationsFrag;
import com.welnelor.Activity.OtherLocationDialog;
import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Activity.SuccessDialog;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Feedback;
import com.welnelor.dbadapter.DbHelper;
import com.welnelor.orderpropane.R;
import com.welnelor.services.SyncServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import portal.PortalStub;

/** Previous deliveries, notifications, feedback, contact us. */
public class HistoryTest extends AppTest {

    @Test
    public void previousDeliveriesListTheOrdersAndLoadMoreBringsTheNextPage() {
        login();
        clickDrawer(R.id.ll_previous_delivery);
        View screen = screen(PreviousDeliveryFrag.class);
        // The first page holds ten orders. waitFor keeps polling until the list shows exactly ten,
        // then hands back their ids so they can be compared after load more.
        List<String> first = waitFor(() -> column(screen, R.id.tv_order_id).size() == 10 ? column(screen, R.id.tv_order_id) : null);
        // The loaded page is also written to the local order table, so the table count matches the
        // list.
        assertEquals(10, new OrderDeliveryDao(home).getAllOrders().size());
        tap(screen, R.id.bt_load_more);
        // Load more adds one order, giving eleven. The first ten must keep their order, and the
        // eleventh must be one not seen before.
        List<String> all = waitFor(() -> column(screen, R.id.tv_order_id).size() == 11 ? column(screen, R.id.tv_order_id) : null);
        assertEquals(first, all.subList(0, 10));
        assertFalse(first.contains(all.get(10)));
        // With no further page to load, both the load-more button and its progress bar end up
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_load_more).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pb_load_more).getVisibility());
        assertEquals(11, new OrderDeliveryDao(home).getAllOrders().size());
    }

    @Test
    public void aListOpenedOfflineIsFilledByRefresh() {
        login();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen open as if offline, so it starts without orders.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickDrawer(R.id.ll_previous_delivery);
        View screen = screen(PreviousDeliveryFrag.class);
        // Connectivity returns before the refresh tap, so the refresh alone must fill the list
        // with the first page.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(screen, R.id.btn_refresh);
        waitFor(() -> column(screen, R.id.tv_order_id).size() == 10);
    }

    @Test
    public void aSwipeRefreshLeftBehindByARebuiltScreenDoesNothing() throws Exception {
        login();
        clickDrawer(R.id.ll_previous_delivery);
        View screen = screen(PreviousDeliveryFrag.class);
        // The swipe listener is read by reflection so the refresh can be fired the way a swipe
        // would fire it.
        Field swipe = SwipeRefreshLayout.class.getDeclaredField("mListener");
        swipe.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swipe.get(screen.findViewById(R.id.swipe_delivery_refersh))).onRefresh();
        // Recreating the activity leaves that refresh running against the old screen.
        home.recreate();
        // Four seconds of main-looper time let any delayed work from the refresh run; the test
        // passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
    }

    @Test
    public void notificationsShowTheUnreadCountAndOpenCouponsAndTheOrdersInvoice() {
        login();
        launch();
        // The app's next start asks for SyncServices, which Android then runs.
        Intent sync = shadowOf(home.getApplication()).getNextStartedService();
        // Creating the service from that intent and starting it once performs the sync; the badge
        // is then expected to read twelve.
        Robolectric.buildService(SyncServices.class, sync).create().startCommand(0, 1);
        waitFor(() -> "12".equals(text(home.getWindow().getDecorView(), R.id.tv_count)));
        click(R.id.iv_notification);
        View screen = screen(NotificationsFrag.class);
        ListView list = screen.findViewById(R.id.lv_notif);
        waitFor(() -> rows(list).size() == 12);
        // Opening the list leaves none of the twelve counted as unread in the local table.
        assertEquals(0, new NotificationDao(home).getUnReadNotificationCount());
        View order = null;
        for (View row : rows(list)) {
            // Only the first row whose message reads as an order update is kept.
            if (order == null && text(row, R.id.tv_message).matches("Order #\\d+ has been updated.")) order = row;
        }
        // Removing every non-digit from the message leaves the order number. It must equal the ID
        // argument the invoice screen was opened with.
        String id = text(order, R.id.tv_message).replaceAll("\\D", "");
        tap(order, R.id.click_text);
        View invoice = screen(InvioceOrderFrag.class);
        assertEquals("Jordan Lee", text(invoice, R.id.tv_full_name));
        // The pattern fixes the month and year and accepts any two-digit day.
        assertTrue(text(invoice, R.id.tv_delivery_day1).matches("05-\\d\\d-2024"));
        assertEquals(Integer.parseInt(id), ((InvioceOrderFrag) current()).getArguments().getInt("ID"));
        // Back returns to the notification list, which is then looked up afresh instead of reusing
        // the earlier view.
        home.onBackPressed();
        idle();
        View coupon = null;
        for (View row : rows(screen(NotificationsFrag.class).findViewById(R.id.lv_notif))) {
            // The loop keeps overwriting coupon, so the last row with a visible coupon text is the
            // one tapped.
            if (row.findViewById(R.id.click_coupon_text).isShown()) coupon = row;
        }
        assertEquals("New coupon WELCOME10: $10 off your first delivery", text(coupon, R.id.click_coupon_text));
        tap(coupon, R.id.click_coupon_text);
        screen(CouponFrag.class);
    }

    @Test
    public void feedbackIsSentAndThanked() {
        login();
        clickDrawer(R.id.ll_feedback);
        View screen = screen(FeedbackFrag.class);
        type(screen, R.id.et_message_feed, "Driver was on time, thanks.");
        ((RatingBar) screen.findViewById(R.id.rt_feedback_rate)).setRating(4);
        tap(screen, R.id.btn_feedback_submit);
        SuccessDialog thanks = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog ? (SuccessDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("We appreciated your valuable feedback.Thanks", text(thanks.getWindow().getDecorView(), R.id.tv_success_message));
        // A successful send clears the message field.
        assertEquals("", text(screen, R.id.et_message_feed));
        // The sent feedback is also kept in the local feedback table. It is read back with no
        // selection, so the first row is taken.
        Feedback kept = DbHelper.getInstance(home).loadFirst("feedback", Feedback.class, null, null, null);
        assertEquals(4f, kept.getRating(), 0);
        assertEquals("Driver was on time, thanks.", kept.getMessage());
    }

    @Test
    public void contactUsShowsTheCompanySendsAMessageAndListsOtherLocations() {
        login();
        clickDrawer(R.id.ll_contact_us);
        View screen = screen(ContactUsFrag.class);
        assertEquals("Brandywine Fuel Co.", text(screen, R.id.tv_company_name));
        assertEquals("100 Market Street, West Chester, PA", text(screen, R.id.tv_address));
        tap(screen, R.id.tv_other_locations);
        OtherLocationDialog others = (OtherLocationDialog) ShadowDialog.getLatestDialog();
        LinearLayout locations = others.findViewById(R.id.ll_locations);
        // The portal returns a single other location.
        assertEquals(1, locations.getChildCount());
        assertEquals("12 Lincoln Highway, Coatesville, PA", text(locations.getChildAt(0), R.id.tv_location_address));
        others.findViewById(R.id.btn_location_close).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_questions)).setSelection(1);
        type(screen, R.id.et_answer, "When is my next delivery?");
        tap(screen, R.id.btn_contact_submit);
        AlertDialog answer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("Thank you for contacting us. We will get back to you shortly.", text(answer.getWindow().getDecorView(), android.R.id.message));
        // Confirming the thank-you alert returns to the home screen.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen(HomeFrag.class);
    }

    @Test
    public void refreshFromTheHomeTileShowsADeliveryMadeSince() {
        login();
        tap(screen(HomeFrag.class), R.id.ll_previous_order);
        View screen = screen(PreviousDeliveryFrag.class);
        waitFor(() -> column(screen, R.id.tv_order_id).size() == 10);
        // No order on the first page is delivered yet.
        assertFalse(column(screen, R.id.tv_order_status).contains("Delivered"));
        // The portal marks an order of the logged-in customer as delivered, and only the refresh
        // tap can bring that into the list.
        PortalStub.deliver("jordan.lee@mail.example");
        tap(screen, R.id.btn_refresh);
        waitFor(() -> column(screen, R.id.tv_order_status).contains("Delivered"));
    }

    @Test
    public void aSessionThePortalNoLongerKnowsEndsInSigningOut() {
        login();
        // Resetting the portal drops the session the app still holds, so the next request is
        // refused.
        PortalStub.reset();
        clickDrawer(R.id.ll_previous_delivery);
        Dialog notice = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals(home.getString(R.string.login_on_another_device), text(notice.getWindow().getDecorView(), R.id.text_dialog_message));
        notice.findViewById(R.id.btn_dialog).performClick();
        // The dialog button signs the customer out, which leaves no customer row.
        waitFor(() -> new CustomerDao(home).getCustomer() == null);
    }

    @Test
    public void aDeliveryNoticeOpensTheDeliveredInvoice() {
        login();
        // The delivery also produces the "Delivery is completed" notification that the list waits
        // for.
        PortalStub.deliver("jordan.lee@mail.example");
        click(R.id.iv_notification);
        ListView list = screen(NotificationsFrag.class).findViewById(R.id.lv_notif);
        View notice = waitFor(() -> {
            for (View row : rows(list)) if (text(row, R.id.tv_message).startsWith("Delivery is completed for order #")) return row;
            return null;
        });
        tap(notice, R.id.click_text);
        View invoice = screen(InvioceOrderFrag.class);
        // A delivered order's invoice shows its completed section.
        assertTrue(invoice.findViewById(R.id.ll_delivery_completed).isShown());
    }

    @Test
    public void historyFeedbackAndNotificationsAskForALogin() {
        launch();
        // Launching without a login shows a dialog first; it is dismissed so the drawer can be
        // used.
        dialog().dismiss();
        clickDrawer(R.id.ll_previous_delivery);
        // Each of the three entries answers with its own login toast instead of opening its
        // screen.
        assertEquals("You need login view previous orders", toast());
        clickDrawer(R.id.ll_feedback);
        assertEquals("You need login to submit your feedback", toast());
        click(R.id.iv_notification);
        assertEquals("You need login to get notifications", toast());
    }

    @Test
    public void feedbackWithoutAMessageIsRefused() {
        login();
        clickDrawer(R.id.ll_feedback);
        View screen = screen(FeedbackFrag.class);
        // A message of only spaces counts as empty: the toast appears and nothing reaches the
        // feedback table.
        type(screen, R.id.et_message_feed, "   ");
        tap(screen, R.id.btn_feedback_submit);
        assertEquals("Please write few words for us", toast());
        assertNull(DbHelper.getInstance(home).loadFirst("feedback", Feedback.class, null, null, null));
    }

    @Test
    public void contactUsRefusesAMissingAnswerAndABadEmail() {
        login();
        clickDrawer(R.id.ll_contact_us);
        View screen = screen(ContactUsFrag.class);
        type(screen, R.id.et_answer, "Do you deliver to Exton?");
        ((RadioButton) screen.findViewById(R.id.new_cust)).setChecked(true);
        assertEquals("Pricing", ((Spinner) screen.findViewById(R.id.spinner_questions)).getAdapter().getItem(0));
        // After switching to new customer, the answer typed earlier does not count, and the first
        // submit is refused as missing an answer.
        tap(screen, R.id.btn_contact_submit);
        assertEquals(home.getString(R.string.answer_required), toast());
        type(screen, R.id.et_answer, "Do you deliver to Exton?");
        // An email with nothing after the @ is refused as invalid.
        type(screen, R.id.et_email, "jordan.lee@");
        tap(screen, R.id.btn_contact_submit);
        assertEquals(home.getString(R.string.valid_email_required), toast());
    }

    /** Taps a view the user can see. */
    private static void tap(View root, int id) {
        // Fails with the view's resource entry name if the view is not shown, otherwise clicks it
        // and then idles so the click's work completes.
        View v = root.findViewById(id);
        assertTrue("not shown: " + v.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        idle();
    }

    /** The rows a list shows, once laid out on a tall screen. */
    private static List<View> rows(ViewGroup list) {
        // A ListView only creates row views for the space it is laid out in. Measuring and laying
        // it out 20000 pixels tall therefore makes every row of these short lists a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts the order list shows in one view of its rows. */
    private static List<String> column(View screen, int id) {
        List<String> texts = new ArrayList<>();
        // Reads through the order list of the previous deliveries screen; id picks which text of
        // each row is collected.
        for (View row : rows(screen.findViewById(R.id.lv_orders))) texts.add(text(row, id));
        return texts;
    }
}

package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.welnelor.Activity.ContactUsFrag;
import com.welnelor.Activity.CouponFrag;
import com.welnelor.Activity.FeedbackFrag;
import com.welnelor.Activity.HomeFrag;
import com.welnelor.Activity.InvioceOrderFrag;
import com.welnelor.Activity.NotificationsFrag;
import com.welnelor.Activity.OtherLocationDialog;
import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Activity.SuccessDialog;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Feedback;
import com.welnelor.dbadapter.DbHelper;
import com.welnelor.orderpropane.R;
import com.welnelor.services.SyncServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 19-22: previous deliveries, notifications, feedback, contact us. */
public class HistoryTest extends AppTest {

    @Test
    public void previousDeliveriesListTheOrdersAndLoadMoreBringsTheNextPage() {
        login();
        clickDrawer(R.id.ll_previous_delivery);
        View screen = screen(PreviousDeliveryFrag.class);
        List<String> first = waitFor(() -> orders(screen).size() == 10 ? orders(screen) : null);
        assertEquals(11, new OrderDeliveryDao(home).getAllOrders().size() + 1);
        tap(screen, R.id.bt_load_more);
        List<String> next = waitFor(() -> orders(screen).size() == 1 ? orders(screen) : null);
        assertTrue(!first.contains(next.get(0)));
        assertEquals(View.GONE, screen.findViewById(R.id.bt_load_more).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pb_load_more).getVisibility());
        assertEquals(11, new OrderDeliveryDao(home).getAllOrders().size());
    }

    @Test
    public void notificationsShowTheUnreadCountAndOpenCouponsAndTheOrdersInvoice() {
        login();
        launch();
        Intent sync = shadowOf(home.getApplication()).getNextStartedService();
        Robolectric.buildService(SyncServices.class, sync).create().startCommand(0, 1);
        waitFor(() -> "12".equals(((TextView) home.findViewById(R.id.tv_count)).getText().toString()));
        click(R.id.iv_notification);
        View screen = screen(NotificationsFrag.class);
        ListView list = screen.findViewById(R.id.lv_notif);
        waitFor(() -> rows(list).size() == 12);
        assertEquals(0, new NotificationDao(home).getUnReadNotificationCount());
        View order = null;
        for (View row : rows(list)) {
            String text = ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
            if (text.matches("Order #\\d+ has been updated.") && order == null) order = row;
        }
        String id = ((TextView) order.findViewById(R.id.tv_message)).getText().toString().replaceAll("\\D", "");
        tap(order, R.id.click_text);
        View invoice = screen(InvioceOrderFrag.class);
        assertEquals("Jordan Lee", ((TextView) invoice.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals(Integer.parseInt(id), ((InvioceOrderFrag) current()).getArguments().getInt("ID"));
        home.onBackPressed();
        idle();
        View coupon = null;
        for (View row : rows(screen(NotificationsFrag.class).findViewById(R.id.lv_notif))) {
            if (row.findViewById(R.id.click_coupon_text).isShown()) coupon = row;
        }
        assertEquals("New coupon WELCOME10: $10 off your first delivery", ((TextView) coupon.findViewById(R.id.click_coupon_text)).getText().toString());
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
        assertEquals("We appreciated your valuable feedback.Thanks", ((TextView) thanks.findViewById(R.id.tv_success_message)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.et_message_feed)).getText().toString());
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
        assertEquals(1, locations.getChildCount());
        assertEquals("12 Lincoln Highway, Coatesville, PA", text(locations.getChildAt(0), R.id.tv_location_address));
        others.findViewById(R.id.btn_location_close).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_questions)).setSelection(1);
        type(screen, R.id.et_answer, "When is my next delivery?");
        tap(screen, R.id.btn_contact_submit);
        AlertDialog answer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("Thank you for contacting us. We will get back to you shortly.", text(answer.getWindow().getDecorView(), android.R.id.message));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen(HomeFrag.class);
    }

    /** Taps a view the user can see. */
    private static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("not shown: " + v.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        idle();
    }

    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, once laid out on a tall screen. */
    private static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private View screen(Class<? extends Fragment> type) {
        return waitFor(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) ? f.getView() : null;
        });
    }

    /** The order ids the list shows. */
    private static List<String> orders(View screen) {
        List<String> ids = new ArrayList<>();
        for (View row : rows(screen.findViewById(R.id.lv_orders))) ids.add(text(row, R.id.tv_order_id));
        return ids;
    }
}

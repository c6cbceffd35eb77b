/*
 * Drives the app's card payment screens under Robolectric: paying a delivery order from its
 * preview, paying on account from the drawer, and saving, listing and deleting cards. Each test
 * logs in and reaches a form through helpers that click through the drawer and dialogs. It then
 * types the card fields and taps the pay button. Outcomes are steered by static flags on
 * PortalStub and StripePaid. A test first leaves them false to see a decline, then sets them true
 * and taps the same untouched form again to see success.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.StripePaid;
import com.welnelor.Activity.CreditCardFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.HomeFrag;
import com.welnelor.Activity.MakePaymentFragment;
import com.welnelor.Activity.PreviewOrderPaymentInvoiceFrag;
import com.welnelor.Activity.SuccessDialog;
import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

/** Pay an order by card, make a payment on account, saved credit cards. */
public class PaymentTest extends AppTest {

    /**
     * Toast expected when the portal refuses a card charge, both with the default gateway and with
     * authorize_net; the Stripe path shows its own wording instead.
     */
    private static final String DECLINED = "Payment declined: the card was not charged.";

    /**
     * Runs after each test so that a Stripe success switched on by one test cannot let a later
     * test's Stripe charge pass.
     */
    @After
    public void unpaid() {
        StripePaid.set(false);
    }

    /**
     * With the default gateway the form shows the yy_box expiry and hides the amount field, since
     * the order fixes the amount; a decline leaves the user on MakePaymentFragment with the form
     * as typed.
     */
    @Test
    public void orderPaidByCardIsDeclinedThenPlacedOncePaid() {
        login();
        View form = payOrderByCard();
        assertEquals(View.VISIBLE, form.findViewById(R.id.yy_box_card_connect).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.txt_layout_amount).getVisibility());
        // Two-digit year in yy_box; the Stripe and authorize_net forms use yy_box_strip with a
        // four-digit year such as 2030.
        card(form, R.id.yy_box, "30");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals(DECLINED, waitFor(() -> toast()));
        assertTrue(current() instanceof MakePaymentFragment);

        PortalStub.setPaid(true);
        form.findViewById(R.id.btn_payment).performClick();
        assertOrderPlaced();
    }

    /**
     * With payment_card_type set to stripe, the app checks the number itself: 4111111111111112
     * differs from the good number only in its last digit, gets a field error and no toast, and
     * only the good number goes on to Stripe.
     */
    @Test
    public void stripeOrderRefusesABadCardNumberThenIsDeclinedThenPaid() {
        PortalStub.setCompanySetting("payment_card_type", "stripe");
        login();
        View form = payOrderByCard();
        card(form, R.id.yy_box_strip, "2030");
        type(form, R.id.credit_card_box, "4111111111111112");
        form.findViewById(R.id.btn_payment).performClick();
        // The error is set by the click itself, so draining the looper is enough here, where later
        // steps wait for a toast.
        idle();
        assertEquals("Please enter valid card number", ((TextView) form.findViewById(R.id.credit_card_box)).getError());
        assertNull(toast());

        type(form, R.id.credit_card_box, "4111111111111111");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals("Your payment was declined", waitFor(() -> toast()));

        // Both flags are needed for success: Stripe must accept the charge and the portal must
        // accept the order.
        StripePaid.set(true);
        PortalStub.setPaid(true);
        form.findViewById(R.id.btn_payment).performClick();
        assertOrderPlaced();
    }

    @Test
    public void authorizeNetOrderShowsThePortalsDecline() {
        PortalStub.setCompanySetting("payment_card_type", "authorize_net");
        login();
        View form = payOrderByCard();
        card(form, R.id.yy_box_strip, "2030");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals(DECLINED, waitFor(() -> toast()));
    }

    /**
     * A card saved through the drawer beforehand replaces the entry block on the payment form,
     * listed with only its last four digits shown, and is charged without typing any card field.
     */
    @Test
    public void savedCardIsOfferedInThePreviewAndCharged() {
        login();
        addCardFromTheDrawer("4111111111111111");
        View form = payOrderByCard();
        assertEquals(View.GONE, form.findViewById(R.id.ll_payment_edit_card).getVisibility());
        assertEquals("XXXXXXXXXXXX1111", cardRow(form).getText().toString());
        PortalStub.setPaid(true);
        form.findViewById(R.id.btn_payment).performClick();
        assertOrderPlaced();
    }

    /**
     * Payment on account needs an amount and notes, which the order form does not ask for; success
     * returns to HomeFrag with its own toast instead of a success dialog.
     */
    @Test
    public void paymentOnAccountIsDeclinedThenPaid() {
        login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_make_a_payment).getVisibility());
        clickDrawer(R.id.ll_make_a_payment);
        View form = current().getView();
        card(form, R.id.yy_box, "30");
        type(form, R.id.amount_to_pay, "125.50");
        type(form, R.id.notes, "December bill");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals(DECLINED, waitFor(() -> toast()));

        PortalStub.setPaid(true);
        form.findViewById(R.id.btn_payment).performClick();
        // The toast is read only after HomeFrag is current, so this wait covers the navigation
        // that follows the payment.
        waitFor(() -> current() instanceof HomeFrag);
        assertEquals("Payment successful", toast());
    }

    /**
     * Each tap shows which check runs next: amount, then notes, then expiry. Month 12 with year 20
     * is in the past while year 30 passes, so the last tap gets the expiry message.
     */
    @Test
    public void paymentOnAccountNeedsAmountNotesAndAFutureExpiry() {
        login();
        clickDrawer(R.id.ll_make_a_payment);
        View form = current().getView();
        card(form, R.id.yy_box, "30");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals("Please enter amount to pay", toast());
        type(form, R.id.amount_to_pay, "20");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals("Please enter notes", toast());
        type(form, R.id.notes, "Tank rental");
        type(form, R.id.yy_box, "20");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals("Invalid expire date", toast());
    }

    /**
     * Under Stripe the drawer keeps payment on account but hides the saved-card entry, and 0.40 is
     * refused because the amount is below 0.50.
     */
    @Test
    public void stripePaymentOnAccountBelowFiftyCentsIsRefused() {
        PortalStub.setCompanySetting("payment_card_type", "stripe");
        login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_make_a_payment).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_credit_card).getVisibility());
        clickDrawer(R.id.ll_make_a_payment);
        View form = current().getView();
        card(form, R.id.yy_box_strip, "2030");
        type(form, R.id.amount_to_pay, "0.40");
        type(form, R.id.notes, "Tip");
        form.findViewById(R.id.btn_payment).performClick();
        assertEquals("Amount must be at least $0.50", toast());
    }

    /**
     * The expiry shown is month and year joined as MMYY: card() types 12 and 30, so the row reads
     * 1230. After the confirmed delete, the empty list hides and the entry form shows again.
     */
    @Test
    public void creditCardIsAddedListedAndDeleted() {
        login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_credit_card).getVisibility());
        addCardFromTheDrawer("5454545454545454");
        assertEquals("Card saved", toast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_credit_card).getVisibility());
        clickDrawer(R.id.ll_credit_card);
        View screen = current().getView();
        TextView row = cardRow(screen);
        assertEquals("XXXXXXXXXXXX5454", row.getText().toString());
        assertEquals("1230", ((TextView) ((View) row.getParent()).findViewById(R.id.tv_card_expiry)).getText().toString());
        ((View) row.getParent()).findViewById(R.id.btn_card_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list hides only after the delete completes, so it is awaited instead of checked at
        // once.
        waitFor(() -> screen.findViewById(R.id.rv_card_list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_payment_edit_card).getVisibility());
    }

    /**
     * The bad number is not stopped on the drawer form; the refusal comes back as the portal's
     * "Invalid field" toast, and the card screen stays with no list shown.
     */
    @Test
    public void creditCardWithABadNumberIsRefusedByThePortal() {
        login();
        addCardFromTheDrawer("4111111111111112");
        assertEquals("Invalid field", toast());
        assertTrue(current() instanceof CreditCardFrag);
        assertEquals(View.GONE, current().getView().findViewById(R.id.rv_card_list).getVisibility());
    }

    /**
     * Replaces the stored access token so that the card screen's request is refused. The app then
     * shows the signed-in-elsewhere dialog, and its button clears the stored customer.
     */
    @Test
    public void staleSessionOnTheCardsScreenSignsOut() {
        login();
        // commit() writes the preference synchronously, before the drawer click sends the next
        // request.
        Utils.getAccessTokenreferences(home).edit().putString(Constants.ACCESS_TOKEN, "stale").commit();
        clickDrawer(R.id.ll_credit_card);
        // The latest dialog may still be an older one, so the supplier returns null until the top
        // dialog holds the message view.
        Dialog ended = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_message) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals(home.getString(R.string.login_on_another_device),
                ((TextView) ended.findViewById(R.id.text_dialog_message)).getText().toString());
        ended.findViewById(R.id.btn_dialog).performClick();
        waitFor(() -> new CustomerDao(home).getCustomer() == null);
    }

    /**
     * RecyclerView creates its rows only during layout, so without this getChildAt(0) finds
     * nothing. The width is exactly 1080 pixels and the height at most 4000, which leaves room for
     * the first rows the tests read.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Types a good card expiring in December (year in the gateway's year box). */
    private static void card(View form, int yearBox, String year) {
        // All four fields are filled each time, so callers change a single field, such as the
        // number, after calling this.
        type(form, R.id.credit_card_box, "4111111111111111");
        type(form, R.id.mm_box, "12");
        type(form, yearBox, year);
        type(form, R.id.cvv_box, "123");
    }

    /** Drawer "Credit card": types the card with amount 0 (nothing charged) and a note, and taps "Add Card". */
    private void addCardFromTheDrawer(String number) {
        clickDrawer(R.id.ll_credit_card);
        View form = current().getView();
        card(form, R.id.yy_box, "30");
        type(form, R.id.credit_card_box, number);
        // An amount of 0 makes this tap save the card rather than charge it, as the "Card saved"
        // toast in the listing test shows.
        type(form, R.id.amount_to_pay, "0");
        type(form, R.id.notes, "Save my card");
        form.findViewById(R.id.btn_payment).performClick();
        // Waits for any toast, success or refusal, so callers can assert which one; the looper is
        // drained so the screen settles before they read it.
        waitFor(() -> toast());
        idle();
    }

    /** The masked number of the first saved card listed. */
    private TextView cardRow(View screen) {
        RecyclerView cards = screen.findViewById(R.id.rv_card_list);
        // The list stays hidden until the cards have loaded, so it is awaited before being laid
        // out and read.
        waitFor(() -> cards.getVisibility() == View.VISIBLE);
        layout(cards);
        return cards.getChildAt(0).findViewById(R.id.tv_card_number);
    }

    /** Orders 150 gallons for the seeded address, paid by credit card, and taps "Pay Now" on the preview. */
    private View payOrderByCard() {
        clickDrawer(R.id.ll_order_delivery);
        // Ordering opens a dialog whose fuel-type button opens a second dialog with the addresses;
        // the first address's radio button must be checked before the selection is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fuel_type).performClick();
        Dialog fuel = ShadowDialog.getLatestDialog();
        RecyclerView addresses = fuel.findViewById(R.id.rv_delivery_address);
        layout(addresses);
        addresses.getChildAt(0).findViewById(R.id.rb_fuel_address).performClick();
        fuel.findViewById(R.id.btn_select_address).performClick();
        waitFor(() -> current() instanceof DeliveryFrag);
        idle();
        View order = current().getView();
        layout(order);
        // The first tank row of the chosen address, where the gallons are typed.
        View tank = ((RecyclerView) order.findViewById(R.id.rv_address_list_delivery)).getChildAt(0);
        tank.findViewById(R.id.rb_no_gauge).performClick();
        type(tank, R.id.et_gallons, "150");
        order.findViewById(R.id.iv_one).performClick();
        Spinner payment = order.findViewById(R.id.sp_payment_type);
        // Position 2 is checked to read "credit card" before it is selected, so a reordered list
        // fails here instead of paying some other way.
        assertEquals("credit card", payment.getItemAtPosition(2));
        payment.setSelection(2);
        order.findViewById(R.id.btn_get_delivery).performClick();
        waitFor(() -> current() instanceof PreviewOrderPaymentInvoiceFrag);
        TextView total = current().getView().findViewById(R.id.tv_total_amount);
        // The total fills in asynchronously; waiting for this exact figure also pins the price
        // charged for 150 gallons at the seeded address.
        waitFor(() -> total.getText().toString().equals("$620.85"));
        current().getView().findViewById(R.id.btn_pay).performClick();
        idle();
        return current().getView();
    }

    /** The order went to the portal with the card payment: the portal's message shown, the order stored as paid. */
    private void assertOrderPlaced() {
        // Waits for a SuccessDialog in particular, since the latest dialog can still be an earlier
        // one.
        Dialog success = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Your order has been placed successfully.", ((TextView) success.findViewById(R.id.tv_success_message)).getText().toString());
        assertTrue(current() instanceof PreviewOrderPaymentInvoiceFrag);
        // The stored order counts only once it holds a server id above zero, which comes from the
        // portal's reply; until then the supplier returns null and the wait goes on.
        OrderDelivery order = waitFor(() -> {
            OrderDelivery stored = new OrderDeliveryDao(home).getRecentOrderDelivery();
            return stored != null && stored.getServerId() > 0 ? stored : null;
        });
        assertEquals("Successful", order.getPaymentStatus());
        assertTrue(order.getOrderId().startsWith("ORD"));
    }
}

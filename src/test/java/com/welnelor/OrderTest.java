/*
 * Places fuel and propane cylinder orders, claims coupons and reads today's prices through the
 * app's screens, logged in against PortalStub. pickAddress and fuelForm walk the drawer, the
 * delivery type dialog and the address dialog to reach an order form. preview picks the first tank
 * location and opens the preview, submit confirms the order and returns the success message, and
 * invoiceTotal reopens the newest order from previous deliveries. The worked sums in these
 * comments tie each asserted total to the prices and fees the screens show. The shown helper waits
 * until the newest dialog is of a given class.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.welnelor.Activity.ChooseProductFragment;
import com.welnelor.Activity.CouponFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.DeliveryTypeDialog;
import com.welnelor.Activity.FuelDialog;
import com.welnelor.Activity.InvioceOrderFrag;
import com.welnelor.Activity.PreviewOrderPaymentInvoiceFrag;
import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Activity.ProductDetailDeliveryFragment;
import com.welnelor.Activity.SuccessDialog;
import com.welnelor.Activity.TodaysOrderDialog;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.orderpropane.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

/** Today's prices, fuel and cylinder orders, coupons. A phone-sized screen shows whole lists. */
@Config(qualifiers = "w411dp-h891dp")
public class OrderTest extends AppTest {

    @Test
    public void todaysPricesAreListedAndOrderFuelGoesOn() {
        login();
        clickDrawer(R.id.ll_see_price);
        Dialog prices = shown(TodaysOrderDialog.class);
        // Heating oil and kerosene are listed first. Propane appears only after see-others, with a
        // 0–100 gallon tier at $2.649 and a 101–300 gallon tier at $2.549.
        waitFor(() -> texts(prices).contains("[Heating Oil] [$3.999]"));
        assertTrue(texts(prices).contains("[Kerosene] [$4.599]"));
        prices.findViewById(R.id.tv_see_others).performClick();
        waitFor(() -> texts(prices).contains("[Propane] [0 gal] [100 gal] [$2.649] [101 gal] [300 gal] [$2.549]"));
        prices.findViewById(R.id.btn_order_fuel).performClick();
        // Order fuel from the prices dialog leads to the delivery type choice.
        shown(DeliveryTypeDialog.class);
    }

    @Test
    public void fuelDeliveryIsPreviewedWithTaxesAndFeesThenOrdered() {
        login();
        View form = fuelForm();
        type(form, R.id.et_gallons, "150");
        // Taking the additive adds a flat $12.00 fee line to the preview.
        form.findViewById(R.id.rb_fuel_additive_yes).performClick();
        ((Spinner) form.findViewById(R.id.sp_payment_type)).setSelection(1);
        idle();
        type(form, R.id.et_check_note, "1042");
        // The day set by fuelForm is read off the spinner so the preview can be checked against
        // it.
        String day = ((Spinner) form.findViewById(R.id.sp_delivery_days)).getSelectedItem().toString();
        View preview = preview(form);
        assertEquals("Check", text(preview, R.id.tv_payment_type));
        assertEquals(day, text(preview, R.id.tv_delivery_day1));
        // 150 gallons at the $3.999 heating oil price gives 150 × 3.999 = 599.85; 275 is the tank
        // size column.
        assertTrue(texts(preview).contains("[Heating Oil] [275] [150.0] [Yes] [$599.85]"));
        assertTrue(texts(preview).contains("[Fuel Additive Fee] [$12.00]"));
        assertTrue(texts(preview).contains("[County Tax:] [$6.12] [State Tax:] [$12.24] [City Tax:] [$3.06]"));
        // 599.85 + 12.00 additive + 6.12 + 12.24 + 3.06 in taxes = 633.27.
        assertEquals("$633.27", text(preview, R.id.tv_total_amount));
        assertEquals("Your order has been placed successfully.", submit(preview));
        OrderDelivery stored = new OrderDeliveryDao(home).getRecentOrderDelivery();
        // A positive server id shows the portal's id was saved with the stored order.
        assertTrue(stored.getServerId() > 0);
        // The stored quantity is the decimal text "150.0", not "150" as typed.
        assertEquals("150.0", stored.getAddressArrayList().get(0).getFuelTypesArrayList().get(0).getQuantity());
        assertEquals("1042", stored.getCheckNote());
    }

    @Test
    public void cylindersArePickedWithTheirSubtotalThenOrdered() {
        login();
        pickAddress(R.id.btn_cylinder_type);
        View choose = screen(ChooseProductFragment.class);
        waitFor(() -> texts(choose).contains("[40] [$44.99]"));
        ViewGroup rows = choose.findViewById(R.id.rv_choose_product_detail);
        // Two taps on row 0 and one on row 2 pick two 20 cylinders at $24.99 and one 40 at $44.99:
        // 2 × 24.99 + 44.99 = 94.97.
        rows.getChildAt(0).findViewById(R.id.btn_product_plus).performClick();
        rows.getChildAt(0).findViewById(R.id.btn_product_plus).performClick();
        rows.getChildAt(2).findViewById(R.id.btn_product_plus).performClick();
        assertEquals("$94.97", text(choose, R.id.tv_subtotal));
        assertEquals("Qty:3", text(choose, R.id.tv_qty));
        // The summary counts all three propane cylinders together.
        assertTrue(texts(choose).contains("[Propane(3)]"));
        choose.findViewById(R.id.btn_continue).performClick();
        View details = screen(ProductDetailDeliveryFragment.class);
        assertEquals("$94.97", text(details, R.id.tv_subtotal));
        details.findViewById(R.id.btn_continue).performClick();
        View preview = screen(PreviewOrderPaymentInvoiceFrag.class);
        waitFor(() -> texts(preview).contains("City Tax"));
        assertTrue(texts(preview).contains("[Propane(20)] [24.99] [2] [49.98] [Propane(40)] [44.99] [1] [44.99]"));
        // With three cylinders the delivery fee is $10.00. 94.97 + 10.00 = 104.97, which leaves
        // 3.67 of taxes in the 108.64 total.
        assertTrue(texts(preview).contains("[Delivery Fee:] [$10.00]"));
        assertEquals("$108.64", text(preview, R.id.tv_total_amount));
        assertEquals("Your order has been placed successfully.", submit(preview));
        assertTrue(new OrderDeliveryDao(home).getRecentCylinderOrderDelivery().getServerId() > 0);
        // The invoice reopened from previous deliveries shows the same total as the preview.
        assertEquals("$108.64", invoiceTotal());
    }

    @Test
    public void couponsAreListedFoundByCodeAndClaimed() {
        login();
        clickDrawer(R.id.ll_coupon_list);
        View coupons = screen(CouponFrag.class);
        waitFor(() -> texts(coupons).contains("[WELCOME10]"));
        // FALL5 stays off the list until it is found by its code.
        assertFalse(texts(coupons).contains("FALL5"));
        type(coupons, R.id.et_coupon_code, "FALL5");
        coupons.findViewById(R.id.btn_search).performClick();
        // The search result shows FALL5 with its description and a Claim button.
        waitFor(() -> texts(coupons).contains("[FALL5] [5% off orders of 300 gallons or more] [5] [2099-12-31] [Claim]"));
        coupons.findViewById(R.id.btn_coupon_action).performClick();
        // After the claim, the list holds both WELCOME10 and FALL5.
        waitFor(() -> texts(coupons).contains("[WELCOME10]") && texts(coupons).contains("[FALL5]"));
        assertEquals("Coupon Claimed successfully.", toast());
    }

    @Test
    public void homeTilesOpenTodaysPricesAndCoupons() {
        login();
        click(R.id.ll_TodayFuelPrice);
        Dialog prices = shown(TodaysOrderDialog.class);
        waitFor(() -> texts(prices).contains("[Heating Oil] [$3.999]"));
        // The prices dialog is closed so the coupons tile underneath can be clicked.
        prices.findViewById(R.id.iv_cancelTodaysFuel).performClick();
        click(R.id.ll_my_coupons);
        waitFor(() -> texts(screen(CouponFrag.class)).contains("[WELCOME10]"));
    }

    @Test
    public void couponPickedInThePreviewLowersTheTotal() {
        login();
        View form = fuelForm();
        type(form, R.id.et_gallons, "150");
        View preview = preview(form);
        // Without the additive the taxes come to $21.00, so 599.85 + 21.00 = 620.85.
        assertEquals("$620.85", text(preview, R.id.tv_total_amount));
        preview.findViewById(R.id.tv_apply_coupon).performClick();
        View coupons = screen(CouponFrag.class);
        waitFor(() -> texts(coupons).contains("[WELCOME10]"));
        // Picking WELCOME10 returns to the preview, where the total drops by ten, from 620.85 to
        // 610.85.
        coupons.findViewById(R.id.btn_coupon_action).performClick();
        waitFor(() -> text(preview, R.id.tv_total_amount).equals("$610.85"));
        assertEquals("-$10.00", text(preview, R.id.tv_discount));
        // The preview on screen is the same view as before, so it was not rebuilt by the round
        // trip through the coupons.
        assertTrue(screen(PreviewOrderPaymentInvoiceFrag.class) == preview);
    }

    @Test
    public void couponPickedFromTheListIsAppliedInThePreview() {
        login();
        clickDrawer(R.id.ll_coupon_list);
        View coupons = screen(CouponFrag.class);
        waitFor(() -> texts(coupons).contains("[WELCOME10]"));
        // Claiming from the drawer list goes straight into ordering, with the delivery type dialog
        // shown next.
        coupons.findViewById(R.id.btn_coupon_action).performClick();
        pickAddress(shown(DeliveryTypeDialog.class), R.id.btn_fuel_type);
        View form = screen(DeliveryFrag.class);
        // The form already carries the claimed coupon as "$10 off" before any gallons are entered.
        assertEquals("$10 off", text(form, R.id.tv_discount_apply));
        type(form, R.id.et_gallons, "150");
        View preview = preview(form);
        waitFor(() -> text(preview, R.id.tv_total_amount).equals("$610.85"));
        assertEquals("-$10.00", text(preview, R.id.tv_discount));
    }

    @Test
    public void fuelFormRefusesMissingFieldsWithTheirMessages() {
        login();
        View form = fuelForm();
        // Each submit stops at the first failing check, in this order: fill location, billing
        // city, gallons, then the 100-gallon minimum.
        form.findViewById(R.id.btn_get_delivery).performClick();
        assertEquals(home.getString(R.string.tank_fill_location_required), toast());
        form.findViewById(R.id.iv_one).performClick();
        type(form, R.id.et_city, "");
        form.findViewById(R.id.btn_get_delivery).performClick();
        assertEquals("Please fill Billing city", toast());
        type(form, R.id.et_city, "West Chester");
        form.findViewById(R.id.btn_get_delivery).performClick();
        assertEquals(home.getString(R.string.select_gallon), toast());
        type(form, R.id.et_gallons, "50");
        form.findViewById(R.id.btn_get_delivery).performClick();
        // The minimum is reported in an alert instead of a toast, and the form stays open behind
        // it.
        assertEquals("Minimum gallons should be 100 gallons", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeliveryFrag);
    }

    @Test
    public void aDecimalGallonCountUnderTheMinimumIsCaughtWhenTheFieldIsLeft() {
        login();
        View form = fuelForm();
        type(form, R.id.et_gallons, "50.5");
        View gallons = form.findViewById(R.id.et_gallons);
        // Calling the focus listener with false acts as leaving the field, and 50.5 is still
        // checked against the 100-gallon minimum.
        gallons.getOnFocusChangeListener().onFocusChange(gallons, false);
        assertEquals("Value should be at least 100 Gallons", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void addressMustBePickedBeforeSelect() {
        login();
        clickDrawer(R.id.ll_order_delivery);
        shown(DeliveryTypeDialog.class).findViewById(R.id.btn_fuel_type).performClick();
        Dialog addresses = shown(FuelDialog.class);
        // No address radio was picked, so Select shows the address toast and leaves the dialog
        // open.
        addresses.findViewById(R.id.btn_select_address).performClick();
        waitFor(() -> home.getString(R.string.address_validation).equals(toast()));
        assertTrue(addresses.isShowing());
    }

    @Test
    public void cylindersNeedAQuantityAndSmallOnesTakeTheSmallDeliveryFee() {
        login();
        pickAddress(R.id.btn_cylinder_type);
        View choose = screen(ChooseProductFragment.class);
        waitFor(() -> texts(choose).contains("[20] [$24.99]"));
        // Continuing with no cylinders chosen is refused.
        choose.findViewById(R.id.btn_continue).performClick();
        assertEquals(home.getString(R.string.select_cylinder), toast());
        ((ViewGroup) choose.findViewById(R.id.rv_choose_product_detail)).getChildAt(0).findViewById(R.id.btn_product_plus).performClick();
        choose.findViewById(R.id.btn_continue).performClick();
        screen(ProductDetailDeliveryFragment.class).findViewById(R.id.btn_continue).performClick();
        View preview = screen(PreviewOrderPaymentInvoiceFrag.class);
        waitFor(() -> texts(preview).contains("City Tax"));
        // A single small cylinder takes a $5.00 fee in place of $10.00. 24.99 + 5.00 = 29.99,
        // which leaves 1.05 of taxes in the 31.04 total.
        assertTrue(texts(preview).contains("[Delivery Fee:] [$5.00]"));
        assertEquals("$31.04", text(preview, R.id.tv_total_amount));
    }

    @Test
    public void portalRefusesUnknownCodesAndCouponsTheOrderDoesNotQualifyFor() {
        login();
        clickDrawer(R.id.ll_coupon_list);
        View list = screen(CouponFrag.class);
        type(list, R.id.et_coupon_code, "NOSUCH");
        list.findViewById(R.id.btn_search).performClick();
        // The portal refuses an unknown code, and the refusal is shown as a toast.
        waitFor(() -> "Invalid coupon code.".equals(toast()));
        type(list, R.id.et_coupon_code, "FALL5");
        list.findViewById(R.id.btn_search).performClick();
        waitFor(() -> texts(list).contains("[Claim]"));
        list.findViewById(R.id.btn_coupon_action).performClick();
        waitFor(() -> "Coupon Claimed successfully.".equals(toast()));
        View form = fuelForm();
        type(form, R.id.et_gallons, "150");
        View preview = preview(form);
        preview.findViewById(R.id.tv_apply_coupon).performClick();
        View coupons = screen(CouponFrag.class);
        waitFor(() -> texts(coupons).contains("[FALL5]"));
        ((ViewGroup) coupons.findViewById(R.id.rv_coupon_list)).getChildAt(1).findViewById(R.id.btn_coupon_action).performClick();
        waitFor(() -> "This coupon needs an order of at least 300 gallons.".equals(toast()));
        assertEquals("$620.85", text(preview, R.id.tv_total_amount));
        preview.findViewById(R.id.tv_apply_coupon).performClick();
        View again = screen(CouponFrag.class);
        waitFor(() -> texts(again).contains("[WELCOME10]"));
        ((ViewGroup) again.findViewById(R.id.rv_coupon_list)).getChildAt(0).findViewById(R.id.btn_coupon_action).performClick();
        waitFor(() -> text(preview, R.id.tv_total_amount).equals("$610.85"));
    }

    @Test
    public void tankReadingOrdersWhatTheGaugeLeavesAndTheInvoiceTotalsAsThePreview() {
        login();
        View form = fuelForm();
        form.findViewById(R.id.rb_tank_reading).performClick();
        // At a 50% gauge reading the form orders half of the 275-gallon tank: 275 × 0.5 = 137.5.
        select(form, R.id.sp_tank_gauge, "50%");
        assertEquals("137.5", text(form, R.id.tv_quantity));
        View preview = preview(form);
        assertTrue(texts(preview).contains("[Heating Oil] [275] [137.5]"));
        String total = text(preview, R.id.tv_total_amount);
        submit(preview);
        // The invoice must total exactly what the preview showed.
        assertEquals(total, invoiceTotal());
    }

    @Test
    public void sessionEndedOnThePortalSignsOutFromThePrices() {
        login();
        // Resetting the portal drops the session, so opening today's prices ends in the
        // signed-in-elsewhere notice and then sign-out.
        PortalStub.reset();
        clickDrawer(R.id.ll_see_price);
        Dialog notice = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals(home.getString(R.string.login_on_another_device), text(notice.getWindow().getDecorView(), R.id.text_dialog_message));
        notice.findViewById(R.id.btn_dialog).performClick();
        waitFor(() -> new CustomerDao(home).getCustomer() == null);
    }

    /** Orders from the drawer: the delivery type, then the seeded address in FuelDialog and Select. */
    private void pickAddress(int deliveryType) {
        clickDrawer(R.id.ll_order_delivery);
        pickAddress(shown(DeliveryTypeDialog.class), deliveryType);
    }

    /**
     * Clicks the delivery type, picks the address radio and presses Select, then waits for the
     * address dialog to close. The idle lets the address list fill before the radio is clicked.
     */
    private void pickAddress(Dialog deliveryTypes, int deliveryType) {
        deliveryTypes.findViewById(deliveryType).performClick();
        Dialog addresses = shown(FuelDialog.class);
        idle();
        addresses.findViewById(R.id.rb_fuel_address).performClick();
        addresses.findViewById(R.id.btn_select_address).performClick();
        waitFor(() -> !addresses.isShowing());
    }

    /** The fuel order form of the logged-in customer's address, with tomorrow as delivery day. */
    private View fuelForm() {
        pickAddress(R.id.btn_fuel_type);
        View form = screen(DeliveryFrag.class);
        ((Spinner) form.findViewById(R.id.sp_delivery_days)).setSelection(1);
        return form;
    }

    /** Chooses the first tank fill location and previews the order. */
    private View preview(View form) {
        form.findViewById(R.id.iv_one).performClick();
        // Get delivery opens the preview, which counts as ready once its City Tax line appears, so
        // totals are never read before the preview is filled.
        form.findViewById(R.id.btn_get_delivery).performClick();
        View preview = screen(PreviewOrderPaymentInvoiceFrag.class);
        waitFor(() -> texts(preview).contains("City Tax"));
        return preview;
    }

    /** Submits the previewed order after confirming; the message of the success dialog. */
    private String submit(View preview) {
        preview.findViewById(R.id.btn_pay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text(shown(SuccessDialog.class).getWindow().getDecorView(), R.id.tv_success_message);
    }

    /** The invoice total of the newest order, opened from the previous deliveries after the success dialog. */
    private String invoiceTotal() {
        // OK closes the success dialog so the drawer can be opened.
        shown(SuccessDialog.class).findViewById(R.id.btn_success_ok).performClick();
        clickDrawer(R.id.ll_previous_delivery);
        ViewGroup orders = screen(PreviousDeliveryFrag.class).findViewById(R.id.lv_orders);
        waitFor(() -> orders.getChildCount() > 0);
        // Row 0 is taken as the newest order.
        orders.getChildAt(0).performClick();
        return text(screen(InvioceOrderFrag.class), R.id.tv_total_amount);
    }

    private <T extends Dialog> T shown(Class<T> type) {
        // Returns the newest dialog once it is of the given class; until then the lambda gives
        // null and waitFor keeps polling.
        return waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) ? type.cast(ShadowDialog.getLatestDialog()) : null);
    }

    private static String texts(Dialog dialog) {
        // Reads the texts of the dialog's whole window through the view-based texts.
        return texts(dialog.getWindow().getDecorView());
    }
}

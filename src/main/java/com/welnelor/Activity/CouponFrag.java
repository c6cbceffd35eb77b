/*
 * Shows a company's promo coupons. Creating the view loads the full coupon list from the server,
 * and the search button fetches the coupons that match a typed code. Every server reply goes to
 * onReceived. A message object can trigger a fresh load of the list after a successful claim. An
 * array is parsed into Coupon objects; when order data came in the arguments, only coupons of the
 * order's division and tank kind are kept before they reach CouponAdapter. Through getClaimed a
 * coupon is claimed by a POST, and through getDiscount it is either checked against the order
 * amount and passed to the invoice screen, or sent to a new DeliveryFrag.
 */
package com.welnelor.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welnelor.Constants;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.CouponAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.ActivityCouponFragBinding;
import com.welnelor.server.GetCoupons;
import com.welnelor.server.ServerRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CouponFrag extends Fragment implements IServerRequest {
    /**
     * Bundle keys: DISCOUNT_VALUE carries a coupon as JSON to the next screen, and FUEL_OPTION is
     * read from this fragment's own arguments.
     */
    public static String DISCOUNT_VALUE = "discount_value";
    public static String FUEL_OPTION = "fuel_option";
    public static String ZONE_PRICE = "zone_price";

    private IServerRequest iServerRequest;
    private InternetConnection iConnect;
    private ArrayList<Coupon> couponList;
    /**
     * Set true by the search callback, and false by the full-list callback and by getClaimed;
     * onReceived reads it to mark each parsed coupon as claimed.
     */
    private boolean isClaim;
    private OrderDelivery orderDelivery;
    /**
     * Text of the FUEL_OPTION argument before its first "T", e.g. "FuelTank" gives "Fuel"; it is
     * only passed on to the adapter.
     */
    private String TankType;
    private String divisionId;
    private String orderGallons;

    private ActivityCouponFragBinding couponFragBinding;
    private String gallonLiter;
    /**
     * Becomes true once onReceived sees order data, and is passed to the adapter.
     */
    private boolean isFromOrder;

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 11;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*view binding*/
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated without attaching it to the container; every later view access
        // goes through this binding.
        couponFragBinding = ActivityCouponFragBinding.inflate(inflater, container, false);
        View view = couponFragBinding.getRoot();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView txtView = view.findViewById(R.id.tv_title);
        txtView.setText(getResources().getString(R.string.promo_code));
        Bundle bundle = getArguments();
        // Arguments are optional. Without them orderDelivery stays null, which turns off the
        // division and tank filtering in onReceived and makes getDiscount open DeliveryFrag. With
        // them, FUEL_OPTION must be present or the split throws.
        if (bundle != null) {
            orderDelivery = new Gson().fromJson(bundle.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
            TankType = bundle.getString(FUEL_OPTION).split("T")[0];
            divisionId = bundle.getString(Utils.DIVISON_ID);
            orderGallons = bundle.getString(Utils.ORDER_GALLONS);
        }
        // Unit preference that defaults to empty. Only "Liters" (case ignored) changes the payment
        // text, turning "Check" into "Cheque".
        gallonLiter = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("gallon_liter", "");
        initView();
        return view;
    }

    private void initView() {
        // Kept so getClaimed can give this fragment to ServerRequest as the callback for the
        // reply.
        iServerRequest = this;
        couponList = new ArrayList<>();
        couponFragBinding.rvCouponList.setLayoutManager(new LinearLayoutManager(getContext()));
        iConnect = new InternetConnection(getActivity());
        couponFragBinding.btnSearch.setOnClickListener(v -> {
            Utils.hideKeyBoard(getActivity());
            if (iConnect.isConnectingToInternet()) {
                couponFragBinding.progressCircular.setVisibility(View.VISIBLE);
                // The search reply is parsed as claimed; the full list is not.
                // The trimmed code is encoded and appended to the query string.
                String _getSearchedCouponURL = "https://app.fuelorders.example/api/v2/companies/" + Constants.COMPANY_ID
                        + "/coupons/search?coupon_code=" + Uri.encode(Objects.requireNonNull(couponFragBinding.etCouponCode.getText()).toString().trim());
                new GetCoupons(getActivity(), response -> { isClaim = true; onReceived(response); }, _getSearchedCouponURL).GetCouponApi();
            } else {
                Utils.showAlertDialogForInternet(getContext());
            }
        });
        // The full list is requested as soon as the view is ready, so the screen fills without a
        // search.
        getCoupons();
    }

    /**
     * Also called from onReceived after a successful claim so the list refreshes; with no internet
     * only an alert is shown and the current list stays.
     */
    private void getCoupons() {
        if (iConnect.isConnectingToInternet()) {
            couponFragBinding.progressCircular.setVisibility(View.VISIBLE);
            String allCouponAPIURl = "https://app.fuelorders.example/api/v2/companies/" + Constants.COMPANY_ID + "/coupons";
            new GetCoupons(getActivity(), response -> { isClaim = false; onReceived(response); }, allCouponAPIURl).GetCouponApi();
        } else {
            Utils.showAlertDialogForInternet(getContext());
        }
    }

    /**
     * Handles every reply: search, full list and claim. The spinner is hidden first so it clears
     * even if parsing fails; any exception is printed and the views keep their last state.
     */
    @Override
    public void onReceived(String response) {
        couponFragBinding.progressCircular.setVisibility(View.GONE);
        try {
            // A reply equal to the unprocess_entity string resource shows the logout dialog
            // instead of being parsed.
            if (response.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getContext());
            } else {
                // The tokener reads the first value to tell a message object apart from a coupon
                // array.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("message")) {
                        // Only this exact text (case ignored) refreshes the list, but any message
                        // is shown as a toast.
                        if (jsonObject.optString("message").equalsIgnoreCase("Coupon Claimed successfully.")) {
                            // The list is cleared first, so the check below shows the empty view
                            // until the new array arrives.
                            couponList.clear();
                            getCoupons();
                        }
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (json instanceof JSONArray) {
                    // Each array reply replaces the list and clears the typed code.
                    couponList.clear();
                    Objects.requireNonNull(couponFragBinding.etCouponCode.getText()).clear();
                    JSONArray jsonArray = new JSONArray(response);
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Coupon coupon = new Coupon();
                        coupon.setId(jsonObject.optInt("id"));
                        coupon.setCouponTitle(jsonObject.optString("name"));
                        coupon.setCouponCode(jsonObject.optString("code"));
                        coupon.setDescription(jsonObject.optString("description"));
                        coupon.setDiscount(jsonObject.optString("amount"));
                        coupon.setRedemptionLimit(jsonObject.optString("redemption_limit"));
                        coupon.setValidTill(jsonObject.optString("valid_until"));
                        coupon.setReferenceType(jsonObject.optString("reference_type"));
                        coupon.setDivisionName(jsonObject.optString("division_name"));
                        coupon.setDivisionId(jsonObject.optString("division_id"));
                        // The flag was set by the request's callback just before this call, and it
                        // is the only thing here that tells the two list replies apart.
                        if (isClaim) {
                            coupon.setClaimed(true);
                        }
                        // A missing payment_types array leaves the payment text empty.
                        JSONArray paymentArray = jsonObject.optJSONArray("payment_types");
                        StringBuilder valid_payment_type = new StringBuilder();
                        if (paymentArray != null) {
                            for (int paymentIndex = 0; paymentIndex < paymentArray.length(); paymentIndex++) {
                                // Empty entries are skipped. The last entry gets no trailing
                                // ", ", e.g. ["Cash","Check"] with Liters gives "Cash, Cheque".
                                if (!TextUtils.isEmpty(paymentArray.get(paymentIndex).toString())) {
                                    if (paymentIndex == paymentArray.length() - 1) {
                                        if (gallonLiter.equalsIgnoreCase("Liters")) {
                                            if (paymentArray.get(paymentIndex).toString().contains("Check")) {
                                                valid_payment_type.append(paymentArray.get(paymentIndex).toString().replace("Check", "Cheque"));
                                            } else {
                                                valid_payment_type.append(paymentArray.get(paymentIndex));
                                            }
                                        } else {
                                            valid_payment_type.append(paymentArray.get(paymentIndex));
                                        }
                                    } else {
                                        if (gallonLiter.equalsIgnoreCase("Liters")) {
                                            if (paymentArray.get(paymentIndex).toString().contains("Check")) {
                                                valid_payment_type.append(paymentArray.get(paymentIndex).toString().replace("Check", "Cheque")).append(", ");
                                            } else {
                                                valid_payment_type.append(paymentArray.get(paymentIndex)).append(", ");
                                            }
                                        } else {
                                            valid_payment_type.append(paymentArray.get(paymentIndex)).append(", ");
                                        }
                                    }
                                }
                            }
                        }
                        coupon.setPayment(valid_payment_type.toString());
                        coupon.setMaxAmount(jsonObject.optString("maximum_amount"));
                        coupon.setType(jsonObject.optString("type"));
                        coupon.setMinGallon(jsonObject.optString("minimum_gallons"));
                        // Fuel ids are joined with "," and no space, e.g. [2,5] gives "2,5", while
                        // the fuel names below are joined with ", ".
                        JSONArray fuelJSON = jsonObject.optJSONArray("fuel_type_id");
                        StringBuilder fuelID = new StringBuilder();
                        if (fuelJSON != null) {
                            for (int fuelIndex = 0; fuelIndex < fuelJSON.length(); fuelIndex++) {
                                if (!TextUtils.isEmpty(fuelJSON.get(fuelIndex).toString())) {
                                    if (fuelIndex == fuelJSON.length() - 1) {
                                        fuelID.append(fuelJSON.get(fuelIndex));
                                    } else {
                                        fuelID.append(fuelJSON.opt(fuelIndex)).append(",");
                                    }
                                }
                            }
                        }
                        coupon.setFuelTypeIds(fuelID.toString());
                        JSONArray fuelNameJSON = jsonObject.optJSONArray("fuel_names");
                        StringBuilder fuelName = new StringBuilder();
                        if (fuelNameJSON != null) {
                            for (int fuelNameIndex = 0; fuelNameIndex < fuelNameJSON.length(); fuelNameIndex++) {
                                if (!TextUtils.isEmpty(fuelNameJSON.get(fuelNameIndex).toString())) {
                                    if (fuelNameIndex == fuelNameJSON.length() - 1) {
                                        fuelName.append(fuelNameJSON.get(fuelNameIndex));
                                    } else {
                                        fuelName.append(fuelNameJSON.opt(fuelNameIndex)).append(", ");
                                    }
                                }
                            }
                        }
                        coupon.setFuelType(fuelName.toString());
                        // Duplicates are found by List.contains, so they depend on Coupon's
                        // equals.
                        if (!couponList.contains(coupon)) {
                            couponList.add(coupon);
                        }
                        i++;
                    }
                }
                // Reached for both reply kinds; after a message reply it reflects whatever the
                // list holds at that point.
                if (couponList.size() > 0) {
                    couponFragBinding.rvCouponList.setVisibility(View.VISIBLE);
                    couponFragBinding.tvNoCoupon.setVisibility(View.GONE);
                    String paymentType = "";
                    if (orderDelivery != null) {
                        paymentType = orderDelivery.getPaymentType();
                    }
                    ArrayList<String> fuelTypeArrayList = new ArrayList<>();
                    // Order fuel types come from the first delivery address only, which must exist
                    // or get(0) throws. They reach the adapter as strings.
                    if (orderDelivery != null && orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().size() > 0) {
                        for (int fuelTypeIndex = 0; fuelTypeIndex < orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().size(); fuelTypeIndex++) {
                            FuelTank fuelTank = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(fuelTypeIndex);
                            if (fuelTank != null) {
                                fuelTypeArrayList.add("" + fuelTank.getFuelTypeId());
                            }
                        }
                    }
                    ArrayList<Coupon> couponFuelList = new ArrayList<>();
                    ArrayList<Coupon> couponCylinderList = new ArrayList<>();
                    // Only coupons of the order's division are kept, split by reference type. E.g.
                    // an order of type "FuelTank" keeps the division's "Fuel" coupons,
                    // "CylinderTank" or "PropaneCylinder" keeps the "Cylinder" ones, and any other
                    // type leaves the list empty.
                    if (orderDelivery != null) {
                        isFromOrder = true;
                        for (int couponIndex = 0; couponIndex < couponList.size(); couponIndex++) {
                            Coupon coupon = couponList.get(couponIndex);
                            if (divisionId.equalsIgnoreCase(coupon.getDivisionId())) {
                                if (coupon.getReferenceType().equalsIgnoreCase("Fuel")) {
                                    couponFuelList.add(coupon);
                                } else if (coupon.getReferenceType().equalsIgnoreCase("Cylinder")) {
                                    couponCylinderList.add(coupon);
                                }
                            }
                        }
                        // The filtered result replaces the list; if nothing matched, setAdapter
                        // shows the empty view.
                        couponList = new ArrayList<>();
                        if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && couponFuelList.size() > 0) {
                            couponList.addAll(couponFuelList);
                        } else if (
                                (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank") ||
                                        orderDelivery.getReferenceType().equalsIgnoreCase("PropaneCylinder")) && couponCylinderList.size() > 0
                        ) {
                            couponList.addAll(couponCylinderList);
                        }
                    }
                    setAdapter(paymentType, fuelTypeArrayList);
                } else {
                    couponFragBinding.rvCouponList.setVisibility(View.GONE);
                    couponFragBinding.tvNoCoupon.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on each call with the current list and the order context.
     */
    private void setAdapter(String paymentType, ArrayList<String> fuelTypeArrayList) {
        if (couponList.size() > 0) {
            CouponAdapter couponAdapter = new CouponAdapter(getActivity(), couponList, this, paymentType, fuelTypeArrayList, TankType, isFromOrder, divisionId, orderGallons);
            couponFragBinding.rvCouponList.setAdapter(couponAdapter);
        } else {
            couponFragBinding.rvCouponList.setVisibility(View.GONE);
            couponFragBinding.tvNoCoupon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the coupon's id, and the reply comes back to onReceived through iServerRequest.
     * Clearing isClaim keeps the list loaded after the claim from being flagged as claimed.
     */
    public void getClaimed(Coupon coupon) {
        isClaim = false;

        String claimAPIURL = "https://app.fuelorders.example/api/v2/companies/" + Constants.COMPANY_ID + "/coupons/claim_coupon";

        new ServerRequest(getActivity(), claimAPIURL, ServerType.ServerRequestType.POST,
                getRequest(coupon), iServerRequest,
                true,
                true).execute();
    }

    /**
     * The body holds only the coupon id, e.g. {"coupon_id":7}.
     */
    private JSONObject getRequest(Coupon coupon) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("coupon_id", coupon.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Inside an order, the unit suffix on the order amount decides what couponDiscount strips.
     * Outside an order, the coupon goes as JSON to a new DeliveryFrag, and commitNow replaces the
     * container at once.
     */
    public void getDiscount(Coupon coupon) {
        Bundle bundle = new Bundle();
        if (orderDelivery != null) {
            if (orderDelivery.getAmount().contains("gal.")) {
                couponDiscount(coupon, "gal.");
            } else if (orderDelivery.getAmount().contains("ltr.")) {
                couponDiscount(coupon, "ltr.");
            } else {
                couponDiscount(coupon, "");
            }
        } else {
            bundle.putString(DISCOUNT_VALUE, new Gson().toJson(coupon));
            Fragment frag = new DeliveryFrag();
            frag.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commitNow();
        }
    }

    /**
     * Compares the coupon amount with the order amount after the unit and thousands commas are
     * removed. E.g. "1,250.00 gal." becomes "1250.00 ", which Float.parseFloat reads as 1250.0
     * since it trims whitespace.
     */
    private void couponDiscount(Coupon coupon, String unit) {
        String payableAmount;
        Bundle bundle = new Bundle();
        // With an empty unit there is no suffix to remove; an empty amount counts as 0.0, so any
        // positive coupon then fails the check.
        if (unit.isEmpty()) {
            if (!orderDelivery.getAmount().isEmpty()) {
                payableAmount = orderDelivery.getAmount();
            } else {
                payableAmount = "0.0";
            }
        } else {
            if (orderDelivery.getAmount().contains(unit)) {
                payableAmount = orderDelivery.getAmount().replace(unit, "");
            } else {
                payableAmount = orderDelivery.getAmount();
            }
        }

        // The coupon amount must parse as a float, or NumberFormatException reaches the caller.
        float payableAmountWithDiscount = Float.parseFloat(coupon.getDiscount());

        float orderPayableAmount;
        if (payableAmount.contains(",")) {
            orderPayableAmount = Float.parseFloat(payableAmount.replace(",", ""));
        } else {
            orderPayableAmount = Float.parseFloat(payableAmount);
        }
        // Equal amounts pass. On success the invoice fragment gets the coupon with
        // "coupon_applied" and the back action leaves this screen; otherwise a toast shows the
        // amonut_sufficient string.
        if (payableAmountWithDiscount <= orderPayableAmount) {
            bundle.putString(DISCOUNT_VALUE, new Gson().toJson(coupon));
            bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(orderDelivery));
            PreviewOrderPaymentInvoiceFrag.getInstance().getDiscountedValueAfterChooseen(coupon, "coupon_applied");
            Utils.onBackPressed(getActivity());
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.amonut_sufficient), Toast.LENGTH_SHORT).show();
        }

    }
}

/*
 * Builds the home screen of tiles and runs the calls it triggers. The layout is picked from the
 * stored "theme" preference. Opening the view starts the company settings request, and the
 * division settings and theme requests when needed. The replies come back through onReceived,
 * settingsReceived and onAddressReceived, which branch on the shape of the reply. A broadcast
 * receiver registered with the view ends the customer-offer spinner and sets the offer title. Tile
 * clicks either open a login dialog or move to another fragment through Utils.navigateFrag. Logout
 * clears the stored preferences after a short delay.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetAllAddresses;
import com.welnelor.server.GetCompanySettings;
import com.welnelor.server.GetDivisionCompanySettings;
import com.welnelor.server.GetHomeTheme;
import com.welnelor.server.GetOrderFuel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for server replies, company settings, address lists and the today's-order
 * dialog, so each request started here passes this fragment as its listener.
 */
public class HomeFrag extends Fragment implements View.OnClickListener, IServerRequest, OnCompanySettingsReceived, TodaysOrderDialog.ITodayOrderDialog, IAddressApiRequest {
    /**
     * Set in onCreateView and cleared in onDestroyView, so getInstance returns null while no view
     * exists.
     */
    static HomeFrag instance;
    IServerRequest iServerRequest;
    private ImageView iv_login_logout;
    private TextView tvTitle, tvLogin;
    private TextView mBtnSeeFuel;
    /**
     * Only getFuelTypeList sets this; it starts false, which decides the coupons branch in
     * onClick.
     */
    private boolean isCustomerVerified = false;
    private Customer customer;
    private ProgressDialog dialog;
    private InternetConnection iConnect;
    private String title;
    private SharedPreferences sPref;
    private SharedPreferences.Editor sEdit;
    private ProgressBar pbCustOffer;
    /**
     * Starts from the constant and is replaced by the company's website_url when a settings reply
     * carries one.
     */
    String visitUs = Constants.VISIT_US;
    private boolean isFromLogout = false;
    SharedPrefDelivery sharedPrefDelivery;
    SharedPrefQuotation sharedPrefQuotation;
    private BroadcastReceiver receiver;
    /**
     * Loaded from the "order_announcement_message" preference; a non-empty value makes the middle
     * logo show the announcement dialog first.
     */
    public String announceMsg;
    public String PACKAGE_NAME;

    String currentVersion;

    String theme;


    /**
     * Returns the fragment whose view currently exists, or null between onDestroyView and the next
     * onCreateView.
     */
    public static HomeFrag getInstance() {
        return instance;
    }

    /**
     * Re-registers this fragment with the host activity each time it returns to the front, and
     * records 0 as the current fragment id, which onClick changes to 4 for the service request
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        HomeActivity.getInstance().setLogoBackground(this);
        Constants.CURRENT_FRAGMENT = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Customer and theme are read before inflating, because the layout and the division-settings
     * call depend on them. initView must run before iConnect is used below, since initView creates
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        sEdit = sPref.edit();
        // An empty default means a fresh install or a cleared store falls into the default-layout
        // branch, which also asks the server for a theme.
        theme = sPref.getString("theme","");
        customer = new CustomerDao(getActivity()).getCustomer();
        View view ;
        // Only "first" or "second" (case-insensitive) picks a themed layout. An empty or any other
        // value uses the default layout and asks the server, whose "first" or "second" reply
        // recreates the activity.
        if (!theme.equalsIgnoreCase("null") && theme!=null && !TextUtils.isEmpty(theme) && theme.equalsIgnoreCase("first")) {
            view = inflater.inflate(R.layout.home_main, container, false);
        } else if (!theme.equalsIgnoreCase("null") && theme!=null && !TextUtils.isEmpty(theme) && theme.equalsIgnoreCase("second")) {
            view = inflater.inflate(R.layout.home_main_theme_2, container, false);
        } else {
            view = inflater.inflate(R.layout.home_main, container, false);
            // no theme stored yet, ask the server for it
            new GetHomeTheme(getActivity(),this).GetHomeThemeApi();
        }

        PACKAGE_NAME = getActivity().getPackageName();
        Log.e("xyzwe", "==>package==>" + PACKAGE_NAME + "==>appidcom.welnelor.freedomoilfield");
        // Later requests started from this class pass this field rather than "this", so both refer
        // to the same listener.
        iServerRequest = this;

        instance = this;

        if (getArguments() != null) {
            getArguments().getBoolean("isFirst");
        }
        initView(view);
        // "cust_off" marks a customer-offer lookup still in progress; the receiver sets it back to
        // false.
        boolean custOffer = sPref.getBoolean("cust_off",false);

        if (!TextUtils.isEmpty(title)) {
            mBtnSeeFuel.setText(title);
        } else {
            mBtnSeeFuel.setText(getActivity().getResources().getString(R.string.see_today_fuel));
        }
        // The spinner only appears while the offer lookup is pending and the device is online;
        // offline, both the local and the activity spinner are hidden so nothing waits forever.
        if (custOffer) {
            boolean isConnet = iConnect.isConnectingToInternet();
            if (isConnet) pbCustOffer.setVisibility(View.VISIBLE);
            else {
                pbCustOffer.setVisibility(View.GONE);
                HomeActivity.getInstance().progress_circular.setVisibility(View.GONE);
            }
        }
        // A new receiver is registered for every created view and is paired with the unregister in
        // onDestroyView.
        receiver = new MyBroadcastCustOfferFromCompanySettingReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter(MyBroadcastCustOfferFromCompanySettingReceiver.ACTION));

        dialog = new ProgressDialog(getActivity());
        sharedPrefDelivery = new SharedPrefDelivery(HomeActivity.getInstance());
        sharedPrefQuotation = new SharedPrefQuotation(HomeActivity.getInstance());

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        boolean isConnect = iConnect.isConnectingToInternet();
        if (isConnect) {
            // Company settings are always requested when online; the reply reaches onReceived
            // through the "company" branch. Division settings are requested only for a logged-in
            // customer.
            new GetCompanySettings(getActivity(), false, iServerRequest, null, false).getCompanySettings();
            if (customer != null) {
                new GetDivisionCompanySettings(getActivity(), this, dialog).getDivisionCompanySettings();
            }
        } else {
            // The shared flag keeps a second internet alert from stacking on one that is already
            // open.
            if (!Utils.IS_INTERNET_DIALOG_OPEN) {
                pbCustOffer.setVisibility(View.GONE);
                HomeActivity.getInstance().progress_circular.setVisibility(View.GONE);
                Utils.showAlertDialogForInternetHome(getContext());
            }
        }
        // These values are kept in fields for later clicks, the receiver and onReceived; the label
        // code above uses whatever title the field already held.
        title = sPref.getString("cust_offer_title_", "");
        announceMsg = sPref.getString("order_announcement_message", "");

        return view;
    }

    /**
     * setUser runs here and not in onCreateView, so it sees the views that initView has already
     * bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUser();
    }

    /**
     * Binds the tiles and routes every click to onClick. ll_order_fuel is shown only for the
     * "second" theme, and the visit-us tile is always hidden, so its click case cannot be reached
     * from this layout.
     */
    private void initView(View view) {
        LinearLayout ll_orderFuel = (LinearLayout) view.findViewById(R.id.ll_order_fuel);
        LinearLayout ll_serviceRequest = (LinearLayout) view.findViewById(R.id.ll_service_request);
        LinearLayout ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact_us);
        LinearLayout ll_previousOrder = (LinearLayout) view.findViewById(R.id.ll_previous_order);
        LinearLayout ll_coupons = (LinearLayout) view.findViewById(R.id.ll_my_coupons);
        LinearLayout ll_visit_us = (LinearLayout) view.findViewById(R.id.ll_visit_us);
        LinearLayout ll_login_logout = (LinearLayout) view.findViewById(R.id.ll_login_logout);
        RelativeLayout ll_middle_logo = (RelativeLayout) view.findViewById(R.id.ll_middle_logo);
        iv_login_logout = (ImageView) view.findViewById(R.id.iv_login_logout);
        LinearLayout ll_get_today_fuel_price = (LinearLayout) view.findViewById(R.id.ll_TodayFuelPrice);

        TextView tv_text = view.findViewById(R.id.tv_Text);

        ll_serviceRequest.setVisibility(View.VISIBLE);
        if (theme.equalsIgnoreCase("second")){
            ll_orderFuel.setVisibility(View.VISIBLE);
        }else {
            ll_orderFuel.setVisibility(View.GONE);
        }
        ll_contact.setVisibility(View.VISIBLE);
        ll_visit_us.setVisibility(View.GONE);
        // Created here and read right after initView returns in onCreateView, so initView must run
        // first.
        iConnect = new InternetConnection(getActivity());

        // The service tile's label changes only when the package-name resource equals this fixed
        // package name; onClick uses the same test to open a web page instead of the in-app form.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.myexpressoil_package))) {
            tv_text.setText(getString(R.string.schedule_service));
        }

        tvTitle = view.findViewById(R.id.tv_title);
        tvLogin = view.findViewById(R.id.tv_login);
        mBtnSeeFuel = view.findViewById(R.id.tvTodayFuelPrice);
        pbCustOffer = view.findViewById(R.id.pb_cust_offer);

        Utils.isConnected(getContext());


        // Has an effect only when title already holds a non-empty value; otherwise the label stays
        // as the layout sets it.
        setTitle();

        ll_orderFuel.setOnClickListener(this);
        ll_contact.setOnClickListener(this);
        ll_serviceRequest.setOnClickListener(this);
        ll_previousOrder.setOnClickListener(this);
        ll_visit_us.setOnClickListener(this);
        ll_coupons.setOnClickListener(this);
        ll_login_logout.setOnClickListener(this);
        ll_middle_logo.setOnClickListener(this);
        ll_get_today_fuel_price.setOnClickListener(this);
    }

    /**
     * Clearing instance and unregistering the receiver undo what onCreateView set up. Leaving the
     * receiver registered would let it touch views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        // destroy the receiver
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * An empty title leaves the current label untouched rather than clearing it.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(title)) {
            mBtnSeeFuel.setText(title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Reloads the customer on every tap, so a login or logout done since the view was built is
     * honoured. Most tiles open the login dialog when no customer is stored. Cases that set
     * fragment are navigated to at the end; cases that start an activity or dialog leave it null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Fragment fragment = null;
        customer = new CustomerDao(getActivity()).getCustomer();
        switch (id) {
            case R.id.ll_order_fuel:
                if (customer != null) {
                    new Utils().checkFuelCylinderType(getActivity());
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;
            case R.id.ll_TodayFuelPrice:
                boolean isConnet = iConnect.isConnectingToInternet();
                if (isConnet){
                    // Taps are ignored while the offer spinner is visible, so today's fuel is only
                    // requested once the offer lookup has finished. The reply arrives in
                    // onReceived with a "fuel_types" key.
                    if (pbCustOffer.getVisibility() == View.GONE) {
                        if (customer != null) {
                            HomeActivity.getInstance().progress_circular.setVisibility(View.GONE);
                            new GetOrderFuel(getContext(), iServerRequest, true, false, null).getOrderFuelApi();
                        } else {
                            Toast.makeText(getContext(), "Please login first", Toast.LENGTH_SHORT).show();
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                        }
                    }
                }else {
                    Utils.showAlertDialogForInternetHome(getContext());
                }

                break;
            case R.id.ll_service_request:
                if (customer != null) {
                    // For the one matching package this opens an external page in the browser;
                    // every other build shows ServiceRequestFrag and records 4 as the current
                    // fragment id.
                    if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.myexpressoil_package))) {
                        Uri link = Uri.parse("http://www.heating-company.example/heating-service-request");
                        Intent i = new Intent(Intent.ACTION_VIEW, link);
                        startActivity(i);
                    } else {
                        Constants.CURRENT_FRAGMENT = 4;
                        fragment = new ServiceRequestFrag();
                    }

                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;
            case R.id.ll_contact_us:
                if (customer != null) {
                    HomeActivity.getInstance().checkVisibility(false);
                    fragment = new ContactUsFrag();
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;

            case R.id.ll_previous_order:
                if (customer != null) {
                    HomeActivity.getInstance().checkVisibility(false);
                    fragment = new PreviousDeliveryFrag(true);
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;
            case R.id.ll_visit_us:
                Log.i("link===>", visitUs);
                Uri link = Uri.parse(visitUs);
                Intent i = new Intent(Intent.ACTION_VIEW, link);
                startActivity(i);
                break;
            case R.id.ll_my_coupons:
                if (customer != null) {
                    // With the customer-verified flag false, the coupon list opens; when the flag
                    // is true, the login dialog is shown and the method returns before any
                    // navigation.
                    if (!isCustomerVerified) {
                        fragment = new CouponFrag();
                    } else {
                        LoginDialog loginDialog = new LoginDialog(getActivity());
                        loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                        return;
                    }
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;
            case R.id.ll_login_logout:
                if (customer != null) {
                    showAlert();
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    FragmentManager fm = getActivity().getFragmentManager();
                    loginDialog.show(fm, "MyDP");

                    // Runs right after the dialog is shown, so it reflects the state before the
                    // user logs in, not the result of the login.
                    setUser();
                }
                break;
            case R.id.ll_middle_logo:
                if (customer != null) {
                    // The announcement is shown only when a message exists and the user has not
                    // chosen "don't show". Either announcement button then fetches addresses, and
                    // onAddressReceived decides the next screen; otherwise the fuel type check
                    // runs directly.
                    if (!TextUtils.isEmpty(announceMsg) && announceMsg != null && !sPref.getBoolean(getString(R.string.is_announc_dialog), false)) {
                        showAlertDialogAnnouncementFrag();
                    } else {
                        new Utils().checkFuelCylinderType(getActivity());
                    }
                } else {
                    LoginDialog loginDialog = new LoginDialog(getActivity());
                    loginDialog.show(getActivity().getFragmentManager(), "MyDP");
                }
                break;

        }
        // Updates the activity's logo for the target fragment before moving to it.
        if (fragment != null) {
            HomeActivity.getInstance().setLogoBackground(fragment);
            Utils.navigateFrag(getActivity(), fragment);
        }
    }

    /**
     * Sets isCustomerVerified to true as soon as any stored fuel type reports "Enabled", compared
     * case-insensitively; with no fuel types it stays false.
     */
    private void getFuelTypeList() {
        FuelTypeDao fuelTypeDao = new FuelTypeDao(getActivity());
        ArrayList<FuelTypes> fuelTypesList = fuelTypeDao.getFuelTypes();
        isCustomerVerified = false;
        for (FuelTypes fuelTypes : fuelTypesList) {
            if (fuelTypes.getCustomerVerified().equalsIgnoreCase("Enabled")) {
                isCustomerVerified = true;
                break;
            }
        }
    }

    /**
     * The icon is cleared with setImageResource(0) and drawn as a background instead, so only one
     * image shows. The label and background depend only on whether a customer is stored.
     */
    public void setUser() {
        customer = new CustomerDao(getActivity()).getCustomer();

        iv_login_logout.setImageResource(0);
        tvLogin.setText(customer != null ? getResources().getString(R.string.log_out) : getResources().getString(R.string.login));

        iv_login_logout.setBackground(customer != null ? getResources().getDrawable(R.drawable.ic_login) : getResources().getDrawable(R.drawable.ic_logout));
    }

    /**
     * Confirming shows a wait dialog and signs out two seconds later; cancelling does nothing.
     */
    private void showAlert() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_sure_logged_out)
                .setPositiveButton(getString(R.string.btn_yes), (dialog, which) -> {
                    ProgressDialog dialog1 = new ProgressDialog(getActivity());
                    dialog1.setMessage(getString(R.string.please_wait));
                    dialog1.show();

                    // The activity is captured now because the delayed block may run after this
                    // fragment has left it.
                    Activity owner = getActivity();
                    new Handler().postDelayed(() -> {
                        // The screen may have been left or rebuilt within the delay, so the current
                        // activity signs out.
                        Activity activity = HomeActivity.getInstance();
                        Utils.signOut(activity);
                        // setUser touches this fragment's views, so it runs only while the
                        // fragment is still attached.
                        if (isAdded()) {
                            setUser();
                        }

                        // Clearing the whole default store also drops the stored theme, the
                        // announcement "don't show" flag and the offer flag. The next onCreateView
                        // then uses the default layout and asks the server for the theme again.
                        SharedPreferences.Editor editor = sPref.edit();
                        editor.clear();
                        editor.apply();

                        sharedPrefDelivery.clearSharePrefDelivery();
                        if (HomeActivity.getInstance() != null)
                            HomeActivity.getInstance().setUser();

                        Utils.showToast(activity, activity.getString(R.string.msg_successfully_logged_out));
                        // The wait dialog belongs to the activity captured before the delay, so it
                        // is dismissed only while that activity still exists.
                        if (!owner.isDestroyed()) {
                            dialog1.dismiss();
                        }
                    }, 2000);


                })
                .setNegativeButton(getString(R.string.btn_no), (dialog, which) -> {

                })
                .show();
    }

    /**
     * The reply is matched by its content. The unprocessable-entity text means a session conflict.
     * Otherwise the JSON is checked in this order: "company" settings, "fuel_types", a "first" or
     * "second" theme, and last the title label. Only JSONException is caught here.
     */
    @Override
    public void onReceived(String result) {
        try {

            if (getActivity() != null && result.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else {
                JSONObject msg = new JSONObject(result);

                // Settings replies store the tank-spotter flag, pass the visit-us label to the
                // activity and start the version check. The "company_setting" object is read with
                // getJSONObject, so a reply without it throws JSONException and skips the rest of
                // this branch.
                if (msg.has("company")) {
                    if (msg.has("website_url"))
                        visitUs = msg.getJSONObject("company").optString("website_url");
                    boolean isTankSpotter = msg.getJSONObject("company").optBoolean("tankspotter");
                    HomeActivity.setLink(msg.getJSONObject("company").getJSONObject("company_setting").optString("visit_us_label", ""));
                    getCurrentVersion(msg.getJSONObject("company").optString("android_propane_version"));

                    // commit writes at once, so the flag is on disk before any later read.
                    sEdit.putBoolean("isTankSpotter", isTankSpotter);
                    sEdit.commit();
                } else if (msg.has("fuel_types")) {
                    HomeActivity.getInstance().progress_circular.setVisibility(View.GONE);
                    TodaysOrderDialog todaysOrderDialog = new TodaysOrderDialog(getActivity(), this);
                } else if (msg.optString("theme").equalsIgnoreCase("first") || msg.optString("theme").equalsIgnoreCase("second")) {
                    // Recreating the activity rebuilds this fragment, and onCreateView inflates
                    // the layout again from the stored theme.
                    isFromLogout = false;
                    theme = msg.optString("theme");
                    changeTheme();
                } else if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText(R.string.see_today_fuel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed versionName and compares it with the server's version. A null, the text
     * "null" or an empty string from the server skips the check.
     */
    private void getCurrentVersion(String latestVersion) {
        if (getActivity() != null) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                Log.e("force", "=pInfo=>" + pInfo);
                currentVersion = pInfo.versionName;
                Log.e("force", "=currentVersion=>" + currentVersion);

                if (latestVersion != null && !latestVersion.equalsIgnoreCase("null") && latestVersion.length() > 0) {
                    int result = compareVersionNames(currentVersion, latestVersion);
                    // Only a strictly older installed version triggers the dialog: installed "2.0"
                    // against server "2.1" gives -1, while an equal or newer version gives 0 or 1.
                    if (result == -1 && !getActivity().isFinishing()) {
                        showUpdateDialog();
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("force", "=force crash1=>" + e.getMessage());
            }
        }

    }

    /**
     * Compares dot-separated parts as integers, left to right, and stops at the first difference:
     * "1.2.3" against "1.3" stops at index 1 with 2 < 3 and returns -1. Every part must be a plain
     * integer, or Integer.parseInt throws NumberFormatException.
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < maxIndex; i++) {
            int oldVersionPart = Integer.parseInt(oldNumbers[i]);
            int newVersionPart = Integer.parseInt(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            // A longer name with the same prefix counts as newer: "1.2" against "1.2.0" returns
            // -1, even though the extra part is zero.
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }
        return res;
    }

    /**
     * The dialog cannot be cancelled, so its button, which opens the store page for this package,
     * is the only way to close it.
     */
    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        TextView text_dialog_heading = (TextView) dialog.findViewById(R.id.text_dialog_heading);
        TextView text_dialog_message = (TextView) dialog.findViewById(R.id.text_dialog_message);
        text_dialog_heading.setText(getString(R.string.update_title));
        text_dialog_message.setText(getString(R.string.update_app));
        Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);

        final String appPackageName = getActivity().getPackageName();

        btn_dialog.setOnClickListener(view -> {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            dialog.dismiss();
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Called back by the today's-order dialog with the chosen fuel type id, which DeliveryFrag
     * receives under the "fuelId" key.
     */
    @Override
    public void onTodayFuel(int fuelType) {
        DeliveryFrag frag = new DeliveryFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("fuelId", fuelType);
        frag.setArguments(bundle);
        Utils.navigateFrag(getActivity(), frag);

    }

    /**
     * Only a non-null result received while attached updates whether the activity shows its
     * make-payment option.
     */
    @Override
    public void settingsReceived(String resultCompanySettings) {
        if (resultCompanySettings != null && getActivity() != null) {
            ((HomeActivity) getActivity()).visibilityOfMakePaymentOption();
        }
    }

    /**
     * A session-conflict reply shows the same dialog as onReceived. An empty address list sends
     * the user to the profile screen to add one; otherwise the fuel type check runs.
     */
    @Override
    public void onAddressReceived(String result) {
        try {
            if (result.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else {
                JSONArray jsonArray = new JSONArray(result);

                if (jsonArray.length() == 0) {
                    Utils.navigateFrag(getActivity(), new CustomerProfileFrag(true, false));
                } else {
                    new Utils().checkFuelCylinderType(getActivity());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored announcement. Both buttons close it and fetch addresses, but only "don't
     * show" saves the flag that stops it appearing on later taps of the middle logo.
     */
    private void showAlertDialogAnnouncementFrag() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_previous_order);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayoutCompat ll_annoucement = dialog.findViewById(R.id.ll_announcement);
        TextView text_dialog_heading = dialog.findViewById(R.id.text_previous_dialog_heading);
        text_dialog_heading.setText(getString(R.string.previous_order_alert_message));
        TextView dontShow = dialog.findViewById(R.id.txt_dont_show);
        TextView text_previous_dialog_ok = dialog.findViewById(R.id.txt_previous_dialog_ok);

        ll_annoucement.setVisibility(View.VISIBLE);

        // Replaces the heading set above, so the announcement text is what the user sees.
        text_dialog_heading.setText(announceMsg);
        dontShow.setOnClickListener(view -> {
            dialog.dismiss();
            sPref.edit().putBoolean(getString(R.string.is_announc_dialog), true).apply();
            // Passes the fragment's ProgressDialog field, not the local announcement dialog, which
            // is already dismissed.
            new GetAllAddresses(getContext(), this, this.dialog, true).GetAllAddressesApi();
        });

        text_previous_dialog_ok.setOnClickListener(view -> {
            dialog.dismiss();
            new GetAllAddresses(getContext(), this, this.dialog, true).GetAllAddressesApi();
        });

        dialog.show();
    }

    /**
     * Rebuilds the activity so the new theme takes effect through onCreateView.
     */
    public void changeTheme() {
        getActivity().recreate();
    }

    /**
     * Inner class so it can update the fragment's preferences and views directly; it only acts
     * while registered, between onCreateView and onDestroyView.
     */
    public class MyBroadcastCustOfferFromCompanySettingReceiver extends BroadcastReceiver {
        // action for intent filter
        public static final String ACTION = "com.example.ACTION_CUSTOFFER";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null "cust_offer" extra ends the pending state; its value is not otherwise
            // used.
            String str = intent.getStringExtra("cust_offer"); // retrieve the msg sent
            if (str != null) {

                // Clearing the flag keeps the next onCreateView from showing the spinner again,
                // and the label is refreshed from the offer title saved in preferences.
                sEdit.putBoolean("cust_off",false);
                sEdit.commit();

                title = sPref.getString("cust_offer_title_", "");
                pbCustOffer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    mBtnSeeFuel.setText(title);
                } else {
                    mBtnSeeFuel.setText(getActivity().getResources().getString(R.string.see_today_fuel));
                }
            }
        }

    }


}

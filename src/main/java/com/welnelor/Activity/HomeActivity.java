/*
 * Hosts the main screen: a navigation drawer, a toolbar with a menu icon and a notification bell,
 * and a container that holds one fragment at a time. onCreate applies the theme from the launch
 * intent and registers two receivers. It then starts the sync service and, when online, either
 * fetches order-fuel data for a stored customer or shows the login dialog once. Drawer clicks go
 * through onClick, which requires a stored customer for most entries and hands the chosen fragment
 * to Utils.navigateFrag. Server replies arrive in onReceived, settingsReceived and
 * onAddressReceived, while broadcasts update the offer title, refresh lists and re-send the push
 * token. A static instance lets other classes reach the live activity.
 */
package com.welnelor.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DivisionSettingDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IAddressApiRequest;
import com.welnelor.callback.INotifiactionUpdate;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.IcylinderResponseReceived;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.orderpropane.PaymentRecord;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetDivisionCompanySettings;
import com.welnelor.server.GetOrderFuel;
import com.welnelor.server.ServerRequest;
import com.welnelor.services.SyncServices;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements IServerRequest, OnCompanySettingsReceived, View.OnClickListener, INotifiactionUpdate, TodaysOrderDialog.ITodayOrderDialog, IcylinderResponseReceived, IAddressApiRequest {
    /**
     * onActivityResult forwards a result to the container fragment only when it arrives with this
     * request code and RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * creation and after destruction; the delayed sign-out in showAlert reads it again when its
     * delay ends.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static HomeActivity instace = null;

    /**
     * Static so that setLink can reach it without an instance; it is bound only in init, so
     * setLink must not run before an activity has passed through init.
     */
    public static TextView tvVisitUsLablel;

    /**
     * Read from the "order_announcement_message" preference on each Order Delivery click; a
     * non-empty value is what showAlertDialogAnnouncementFrag displays.
     */
    private String announceMsg;
    private LinearLayout llFeedback;

    private CompanySettingDao companySettingDao;

    /**
     * Holds this activity; passed to GetDivisionCompanySettings so settingsReceived gets the
     * reply.
     */
    private OnCompanySettingsReceived onCompanySettingsReceived;
    /**
     * Created in init and used for the startup fetch and the See price check; icCheck below is a
     * second instance created in onCreate for the device-token send.
     */
    private InternetConnection iConnect;
    private LinearLayout llContactUs;
    /**
     * The container fragment captured in onResume or set by the home-logo click; the sign-out
     * dialog passes it to setLogoBackground when either button is pressed.
     */
    Fragment fragment;
    private LinearLayout llGetQuotes;
    private LinearLayout llHome;

    /**
     * Set only when a See price request starts; the next onReceived clears it, hides the spinner
     * and opens TodaysOrderDialog, and the error path clears it as well.
     */
    private boolean isTodayDialogOpen = false;

    private InternetConnection icCheck;
    private LinearLayout llOrderDelivery;
    private LinearLayout llPreviousDelivery;
    private LinearLayout llPreviousQuotes;
    private LinearLayout llShare;
    private LinearLayout llSignOut;
    private LinearLayout ll_make_a_payment;

    /**
     * Filled from the comma-separated payment-type company setting by
     * visibilityOfMakePaymentOption, one entry per split piece.
     */
    private final ArrayList<String> paymentList = new ArrayList<>();
    private LinearLayout ll_visit_us;

    /**
     * Reloaded from AddressDao on every Order Delivery click; an empty list sends the user to the
     * profile screen instead of the fuel flow, both directly and from the announcement dialog
     * buttons.
     */
    private ArrayList<Address> addressArrayList = new ArrayList<>();

    private CompanyDao companyDao;
    /**
     * Replaced by openProfileDialog only while it is currently showing.
     */
    CustomerInfo customerInfo;

    /**
     * Shared progress dialog handed to GetDivisionCompanySettings after a successful device
     * registration.
     */
    private ProgressDialog dialog;

    ActionBarDrawerToggle toggle;
    private AddressDao addressDao;
    /**
     * Points at this activity; every ServerRequest and GetOrderFuel built here reports back
     * through onReceived.
     */
    private IServerRequest IserverRequest;
    SharedPrefDelivery sharedPrefDelivery;
    SharedPrefQuotation sharedPrefQuotation;
    private DrawerLayout drawer;
    /**
     * Shown when a See price request starts and hidden in onReceived, or hidden at startup when
     * there is no customer.
     */
    public ProgressBar progress_circular;
    private RelativeLayout rlNotification;
    private ImageView iv_menu;
    private ImageView ivCount;
    private ImageView ivBell;
    /**
     * The default shared preferences; sign-out clears all of them, including the first-time,
     * device-token, theme and offer-title keys read in onCreate.
     */
    private SharedPreferences sPref;
    /**
     * One editor created in onCreate and reused by the offer broadcast receiver, which commits it
     * synchronously.
     */
    private SharedPreferences.Editor sEdit;
    private AppCompatTextView tvVisit;
    private LinearLayout lLogin;
    private LinearLayout llCoupon;
    private LinearLayout llSeePrice;
    private ImageView ivMainLogo;
    private ImageView ivHomeLogo;
    private BroadcastReceiver receiver;
    private LinearLayout ll_count;
    private Context context;
    private TextView Customeroffer_title;
    private ImageView ivDrawer;
    private TextView tv_count;
    private TextView headerText;
    private TextView tvUserName;
    private TextView tvUserEmail;
    private View view_make_payment;
    private Toolbar toolbar;
    private String title;
    /**
     * First taken from the launch intent to choose the style, then overwritten from the "theme"
     * preference with an empty default, so it is never null by the time init compares it with
     * "second".
     */
    private String theme;
    private LinearLayout llCreditCard;
    private String paymentType;
    private String updateVisitUsLabel;
    /**
     * Comes from the intent "type" extra, is forwarded to NotificationsFrag by the bell, and the
     * value "notification" in onNewIntent opens the notifications screen.
     */
    private String cuponType;

    private Customer customer = null;

    // set when a fuel type requires a verified customer
    private boolean isCustomerVerified = false;
    /**
     * The secure ANDROID_ID, stored under Constants.DEVICE_ID in the push preferences and sent as
     * device_id in the device-token request.
     */
    private String android_id;
    boolean isProfileDialogOpen = false;
    /**
     * Read from the launch intent and passed to HomeFrag only when onResume finds the container
     * empty.
     */
    private boolean isFirst = false;


    public static HomeActivity getInstance() {
        return instace;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style must be chosen before setContentView so that the inflated views use it;
        // "first" selects AppTheme, any other value selects AppTheme2, and with no extras the
        // declared theme stays.
        if (getIntent().getExtras() != null) {
            this.isFirst = getIntent().getExtras().getBoolean("isFirst");
            this.cuponType = getIntent().getStringExtra("type");
            this.theme = getIntent().getExtras().getString("theme");
            if (!TextUtils.isEmpty(this.theme) && this.theme.equalsIgnoreCase("first")) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppTheme2);
            }
        }

        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(3);
        this.Customeroffer_title = findViewById(R.id.Customeroffer_title);
        this.receiver = new MyBroadcastNotificationReceiver();
        // Registered on the application context and not exported, so only this app's broadcasts
        // with ACTION reach it; onDestroy unregisters it through the same application context.
        ContextCompat.registerReceiver(getApplication(), this.receiver, new IntentFilter(MyBroadcastNotificationReceiver.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        this.sPref = PreferenceManager.getDefaultSharedPreferences(this);
        this.sEdit = this.sPref.edit();
        // From here on the preference value wins over the intent extra for every later theme
        // check, such as in init, setHomeLogo and setLogoBackground.
        this.theme = this.sPref.getString("theme", "");
        this.title = this.sPref.getString("cust_offer_title_", "");
        this.updateVisitUsLabel = this.sPref.getString("visit_us_label", "");
        if (getIntent().getExtras() != null) {
            this.isFirst = getIntent().getExtras().getBoolean("isFirst");
            this.cuponType = getIntent().getStringExtra("type");

        }
        // An empty stored offer title falls back to the see-today's-price string; the offer
        // broadcast receiver repeats this same choice when a new offer arrives.
        if (!TextUtils.isEmpty(this.title)) {
            this.Customeroffer_title.setText(this.title);
        } else {
            this.Customeroffer_title.setText(getResources().getString(R.string.see_today_fuel_price));
        }
        this.sharedPrefDelivery = new SharedPrefDelivery(this);
        this.sharedPrefQuotation = new SharedPrefQuotation(this);
        this.IserverRequest = this;
        this.onCompanySettingsReceived = this;
        instace = this;
        this.context = this;
        DivisionSettingDao divisionSettingDao = new DivisionSettingDao(this.context);
        this.companySettingDao = new CompanySettingDao(this.context);
        this.companyDao = new CompanyDao(this.context);
        this.dialog = new ProgressDialog(this.context);
        this.icCheck = new InternetConnection(this);
        instace = this;
        this.android_id = Settings.Secure.getString(getContentResolver(), "android_id");
        this.android_id = Settings.Secure.getString(getContentResolver(), "android_id");
        // commit writes synchronously, so the device id is stored before anything later in startup
        // reads the push preferences.
        getSharedPreferences(Constants.GCM_PREF, 0).edit().putString(Constants.DEVICE_ID, this.android_id).commit();
        // A null customer means no one is logged in; that single check gates most drawer entries
        // and the startup fetch below.
        this.customer = new CustomerDao(this).getCustomer();
        this.addressDao = new AddressDao(this);

        checkPermission();
        try {
            // The sync service is started only if Utils reports it is not already running; any
            // exception is printed and ignored so the rest of startup still runs.
            if (this.context != null && !Utils.isServiceRunning(this.context, SyncServices.class)) {
                this.context.startService(new Intent(this.context, SyncServices.class));
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        // init must run before the connectivity check below, because it creates iConnect and binds
        // progress_circular, both of which that code uses.
        init();

        // Token broadcasts arrive through the local broadcast manager under the action
        // "tokenReceiver" and end in sendDeviceIdAndGCMoverServer.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        // When offline none of this runs, so neither the fuel fetch nor the first-time login
        // dialog happens on this launch.
        if (this.iConnect.isConnectingToInternet()) {
            if (this.customer != null && this.customer.getDivisionId() != null) {
                // The division's payment setting is read only when it exists; the lookup is
                // repeated to fetch its drop-down value.
                if (divisionSettingDao
                        .getDivisionCompanySettings(Integer.parseInt(this.customer.getDivisionId()), Constants.PAYMENT) != null) {
                    this.paymentType = divisionSettingDao.getDivisionCompanySettings(Integer.parseInt(this.customer.getDivisionId()), Constants.PAYMENT).getGetDropDownValue();
                }

                new GetOrderFuel(this.context, this.IserverRequest, false, false, this).getOrderFuelApi();
            } else {
                this.progress_circular.setVisibility(View.GONE);
                // IS_FIRST_TIME defaults to true and is set false right after the dialog is shown,
                // so the dialog appears once; sign-out clears all preferences, so the next guest
                // launch shows it again.
                if (this.sPref.getBoolean(Constants.IS_FIRST_TIME, true)) {
                    FragmentManager fragmentManager = getFragmentManager();
                    LoginDialog newFragment = new LoginDialog(this);
                    newFragment.show(fragmentManager, "MyDP");
                    this.progress_circular.setVisibility(View.GONE);
                    this.sPref.edit().putBoolean(Constants.IS_FIRST_TIME, false).apply();
                }
            }
        }
    }

    /**
     * Posts the device and push token only when online and when IS_DEVICE_TOKEN is not yet true;
     * onReceived sets that flag on a "Successfully Registered" reply, so later token broadcasts
     * send nothing. The log records only whether the token is present.
     */
    public void sendDeviceIdAndGCMoverServer(Customer customer) {
        if (this.icCheck.isConnectingToInternet()) {
            String gcmToken = this.context.getSharedPreferences(Constants.GCM_PREF, 0).getString(Constants.GCM_DEVICE_TOKEN, "");
            System.out.println("devicetoekn===>" + (TextUtils.isEmpty(gcmToken) ? "missing" : "present"));
            if (!this.sPref.getBoolean(Constants.IS_DEVICE_TOKEN, false)) {
                // The device-token endpoint is built from Constants.COMPANY_ID and
                // Constants.DEVICE_TOKEN; the reply goes to onReceived.
                String url = "https://fuelorders.example/companies/" + Constants.COMPANY_ID + "/" + Constants.DEVICE_TOKEN;
                new ServerRequest(this, url, ServerType.ServerRequestType.POST, getJsonRequest(gcmToken, customer), this.IserverRequest, true, false).execute(new Void[0]);
            }
        } else {
            Utils.showToast(this, "Please connect internet for better use of notification");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference first keeps getInstance from returning this destroyed
        // activity; both receivers registered in onCreate are then removed.
        instace = null;
        getApplication().unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whatever fragment already fills the container is re-committed below, so each resume runs
        // a replace transaction even when nothing changed.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {

            // Rows are only switched to the selected colour here; resetting the other rows to the
            // theme colour happens only in setOnItemSelected.
            this.checkVisibility(false);
            this.setLogoBackground(fragment);

            if (this.fragment instanceof HomeFrag) {
                this.llHome.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof GetQuotaionFrag) {
                this.llGetQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof PreviousQuotesFrag) {
                this.llPreviousQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof DeliveryFrag) {
                this.llOrderDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof PreviousDeliveryFrag) {
                this.llPreviousDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof MakePaymentFragment) {
                this.ll_make_a_payment.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof FeedbackFrag) {
                this.llFeedback.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof ContactUsFrag) {
                this.llContactUs.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof ShareFrag) {
                this.llShare.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof CustomerProfileFrag) {
                this.lLogin.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
            if (this.fragment instanceof CouponFrag) {
                this.llCoupon.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
            }
        } else {
            // With an empty container a new HomeFrag is built carrying isFirst, so the launch
            // extra reaches the first home screen.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirst", isFirst);
            fragment = new HomeFrag();
            fragment.setArguments(bundle);
            this.setLogoBackground(fragment);
        }
        this.onChangeMethod(fragment);
    }

    /**
     * Replaces the container without adding to the back stack, so Back does not return to the
     * previous fragment from here.
     */
    public void onChangeMethod(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public static void setLink(String update_visit_us_link) {
        tvVisitUsLablel.setText(update_visit_us_link);
    }

    /**
     * Binds the toolbar, drawer and row views, applies theme and build branding, builds the drawer
     * toggle and wires every click listener; setUser is called only after the profile and sign-out
     * rows are bound, because it writes to them.
     */
    private void init() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.ivBell = (ImageView) findViewById(R.id.iv_notification);
        this.ivCount = (ImageView) findViewById(R.id.iv_count);
        this.rlNotification = findViewById(R.id.rlNotification);
        this.iv_menu = findViewById(R.id.iv_menu);
        this.ivHomeLogo = findViewById(R.id.iv_logo);
        this.ivDrawer = findViewById(R.id.imageView);
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView textView = (TextView) findViewById(R.id.tv_build_version);
        this.ll_count = (LinearLayout) findViewById(R.id.ll_count);
        this.tv_count = (TextView) findViewById(R.id.tv_count);
        this.view_make_payment = findViewById(R.id.view_make_payment);
        this.progress_circular = (ProgressBar) findViewById(androidx.appcompat.R.id.progress_circular);
        this.ivMainLogo = (ImageView) findViewById(R.id.iv_main_logo);
        this.iConnect = new InternetConnection(this);
        ImageView drawerImage = findViewById(R.id.imageView);
        this.headerText = (TextView) findViewById(R.id.header_text);
        LinearLayout drawerLayout = (LinearLayout) findViewById(R.id.nav_header_layout);
        this.tvVisit = (AppCompatTextView) findViewById(R.id.tv_visit);
        // Width wraps content and height is a fixed 200 pixels; the "second" theme branch sets the
        // same size again.
        this.toolbar.setLayoutParams(new LinearLayout.LayoutParams(-2, 200));

        if (theme.equalsIgnoreCase("second")) {
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.app_theme_main));
            this.ivBell.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            this.toolbar.setLayoutParams(new LinearLayout.LayoutParams(-2, 200));

        }
        // getBuildVersion returns an empty string on failure, which shows as just "V-".
        textView.setText("V-" + getBuildVersion());
        this.ivMainLogo.setVisibility(View.GONE);
        // Each branding block compares a package-name string resource with one fixed package
        // literal, so a block applies only in builds whose resource equals it; several blocks can
        // apply in the same build.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.bayshores_package))) {
            this.ivMainLogo.setVisibility(View.VISIBLE);
            this.ivHomeLogo.setVisibility(View.GONE);
        } else {
            this.ivMainLogo.setVisibility(View.GONE);
            setHomeLogo();
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.wellspropane_package))) {
            this.ivHomeLogo.setImageDrawable(getDrawable(R.drawable.home_logo_wellspropane));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.shotmeyer_package))) {
            drawerLayout.setBackgroundColor(getColor(R.color.color_get_shotmeyer));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.libertyoil_package))) {
            drawerLayout.setBackgroundColor(getColor(R.color.color_libertyoil));
        }

        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.orderpropane_package))) {
            drawerLayout.setBackgroundColor(getColor(R.color.bg_color_crystal_flash));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.burlingtoncoop_package))) {
            drawerLayout.setBackgroundColor(getColor(R.color.bg_color_crystal_flash));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.yavapai_package))) {
            drawerLayout.setBackgroundColor(getColor(R.color.bg_color_crystal_flash));
        }

        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.discountfuels_package))) {
            drawerImage.setImageDrawable(getDrawable(R.drawable.drawer_header_logo));
            drawerLayout.setBackgroundColor(getColor(R.color.color_discountfuels));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.goodrichgas_package))) {
            drawerImage.setImageDrawable(getDrawable(R.drawable.drawer_header_logo));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.freedomoilfield_package))) {
            drawerImage.setImageDrawable(getDrawable(R.drawable.drawer_header_logo));
        }
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.centralmontanapropane_package))) {
            drawerImage.setImageDrawable(getDrawable(R.drawable.drawer_header_logo));
        }

        // Enlarges the home logo by half, shifts it 500 pixels from the left and sets the drawer
        // header image to 500 pixels high.
        if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.vesbachoilandpropane_package))) {
            ivHomeLogo.setScaleX(1.5f);
            ivHomeLogo.setScaleY(1.5f);
            ((RelativeLayout.LayoutParams) (ivHomeLogo.getLayoutParams())).setMargins(500, 0, 0, 0);
            ivDrawer.getLayoutParams().height = 500;

        }

        // Hides the keyboard on every drawer state change, so a half-typed field does not stay
        // open behind the drawer.
        this.toggle = new ActionBarDrawerToggle(this, this.drawer, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerStateChanged(int i) {
                super.onDrawerStateChanged(i);
                Utils.hideKeyBoard(HomeActivity.this);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                Log.e(getClass().getName(), "Drawer Open");
            }
        };
        checkNotificationCount();

        // When Constants.CURRENT_FRAGMENT is not 7 the bell opens notifications and turns into a
        // home icon; otherwise it clears the back stack, goes home and restores the normal icons
        // and badge.
        ivBell.setOnClickListener(clickedView -> {

            Utils.onHideKeyboard(HomeActivity.this);
            if (Constants.CURRENT_FRAGMENT != 7) {

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // No customer, an empty container or an already shown notifications screen all
                // stop here, and each case shows the same login toast.
                if (customer == null || currentFragment == null || (currentFragment instanceof NotificationsFrag)) {
                    Utils.showToast(HomeActivity.this.context, "You need login to get notifications");
                    return;
                }
                NotificationsFrag frag = new NotificationsFrag();
                Bundle bundle = new Bundle();
                bundle.putString("cuponType", cuponType);
                frag.setArguments(bundle);
                Utils.navigateFrag(HomeActivity.this, frag);
                ivBell.setImageDrawable(getResources().getDrawable(R.drawable.home));
                iv_menu.setImageResource(R.drawable.left_arrow);
                ivCount.setVisibility(View.GONE);
                ll_count.setVisibility(View.GONE);
            } else {
                HomeFrag frag2 = new HomeFrag();
                Utils.clearBackStackFragment(HomeActivity.this.getSupportFragmentManager());
                Utils.navigateFrag(HomeActivity.this, frag2);
                iv_menu.setImageDrawable(HomeActivity.this.context.getResources().getDrawable(R.drawable.menu_icon));
                ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
                HomeActivity.this.checkNotificationCount();

            }
        });
        // Navigates home unless Constants.CURRENT_FRAGMENT is already 0, and resets the menu and
        // bell icons to their normal state.
        ivHomeLogo.setOnClickListener(v -> {
            if (Constants.CURRENT_FRAGMENT != 0) {
                fragment = new HomeFrag();
                iv_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_icon));
                ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
                Utils.navigateFrag(HomeActivity.this, fragment);
            }

        });
        // On the notifications, invoice and payment-record screens the menu icon works as Back; on
        // every other screen it opens the drawer.
        this.iv_menu.setOnClickListener(clickedView -> {
            Utils.onHideKeyboard(HomeActivity.this);
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof NotificationsFrag) {
                onBackPressed();
            } else if (currentFragment instanceof InvioceOrderFrag) {
                onBackPressed();
            } else if (currentFragment instanceof PaymentRecord) {
                onBackPressed();
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }

        });

        this.lLogin = (LinearLayout) findViewById(R.id.ll_login);
        this.tvUserName = (TextView) findViewById(R.id.tv_user_name);
        this.tvUserEmail = (TextView) findViewById(R.id.tv_user_email);
        this.llSignOut = (LinearLayout) findViewById(R.id.ll_sign_out);
        this.lLogin.setOnClickListener(this);
        this.llSignOut.setOnClickListener(this);
        this.llHome = (LinearLayout) findViewById(R.id.ll_home);
        this.llHome.setOnClickListener(this);
        this.llGetQuotes = (LinearLayout) findViewById(R.id.ll_get_quotes);
        this.llGetQuotes.setOnClickListener(this);
        this.llPreviousQuotes = (LinearLayout) findViewById(R.id.ll_previous_quotes);
        this.llPreviousQuotes.setOnClickListener(this);
        this.llOrderDelivery = (LinearLayout) findViewById(R.id.ll_order_delivery);
        this.llOrderDelivery.setOnClickListener(this);
        this.llPreviousDelivery = (LinearLayout) findViewById(R.id.ll_previous_delivery);
        this.llPreviousDelivery.setOnClickListener(this);
        this.ll_make_a_payment = (LinearLayout) findViewById(R.id.ll_make_a_payment);
        this.ll_make_a_payment.setOnClickListener(this);
        this.llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        this.llFeedback.setOnClickListener(this);
        this.ll_visit_us = (LinearLayout) findViewById(R.id.ll_visit_us);
        tvVisitUsLablel = findViewById(R.id.tv_visit_us);
        this.ll_visit_us.setOnClickListener(this);
        this.llContactUs = (LinearLayout) findViewById(R.id.ll_contact_us);
        this.llContactUs.setOnClickListener(this);
        this.llShare = (LinearLayout) findViewById(R.id.ll_share);
        this.llShare.setOnClickListener(this);
        this.llSeePrice = (LinearLayout) findViewById(R.id.ll_see_price);
        this.llSeePrice.setOnClickListener(this);
        this.llCoupon = (LinearLayout) findViewById(R.id.ll_coupon_list);
        this.llCoupon.setOnClickListener(this);
        this.llCreditCard = (LinearLayout) findViewById(R.id.ll_credit_card);
        this.llCreditCard.setOnClickListener(this);
        View getQuotesView = findViewById(R.id.ll_get_quotes_view);
        View previousQuotesView = findViewById(R.id.ll_previous_quotes_view);

        setUser();
        // Both quote rows and their dividers are hidden here unconditionally, so their click cases
        // in onClick are reachable only if another caller makes them visible again.
        this.llGetQuotes.setVisibility(LinearLayout.GONE);
        this.llPreviousQuotes.setVisibility(LinearLayout.GONE);
        previousQuotesView.setVisibility(View.GONE);
        getQuotesView.setVisibility(View.GONE);
        tvVisitUsLablel.setText(updateVisitUsLabel);
    }

    /**
     * The "first" theme shows the logo image; "second" shows the company name from CompanyDao
     * instead, which needs a stored company record; an empty theme changes nothing.
     */
    private void setHomeLogo() {
        if (!TextUtils.isEmpty(this.theme) && this.theme.equalsIgnoreCase("first")) {
            this.ivHomeLogo.setVisibility(View.VISIBLE);
            this.tvVisit.setVisibility(View.GONE);
            this.tvVisit.setOnClickListener(this);
            if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.blupetroleum_package))) {

            }
        } else if (!TextUtils.isEmpty(this.theme) && this.theme.equalsIgnoreCase("second")) {
            this.ivHomeLogo.setVisibility(View.GONE);
            this.tvVisit.setVisibility(View.VISIBLE);
            this.tvVisit.setText(this.companyDao.getCompanyDetails().getName());

        }

    }

    /**
     * Needs a customer and a payment-type setting. For a value "cash,credit card" the split gives
     * "cash" and "credit card"; the second shows Make a payment, reads the payment setting, and
     * "card_connect" also shows the credit-card row. Pieces are not trimmed, so " credit card"
     * with a space does not match.
     */
    public void visibilityOfMakePaymentOption() {
        if (this.customer != null && this.companySettingDao.getCompanySettings(Constants.PAYMENT_TYPE) != null) {
            String getDropDownValue = this.companySettingDao.getCompanySettings(Constants.PAYMENT_TYPE).getGetDropDownValue();
            String[] split = getDropDownValue.split(",");
            for (String str : split) {
                if (str.contains(",")) {
                    str.replace(",", "");
                }
                paymentList.add(str);
                if (str.equalsIgnoreCase("credit card")) {
                    this.ll_make_a_payment.setVisibility(View.VISIBLE);
                    this.view_make_payment.setVisibility(View.GONE);
                    this.paymentType = this.companySettingDao.getCompanySettings(Constants.PAYMENT).getGetDropDownValue();
                    if (this.paymentType.equalsIgnoreCase("card_connect")) {
                        this.llCreditCard.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reads the unread count from NotificationDao: a count of 3 shows the badge with the text "3",
     * and a count of 0 hides both badge views.
     */
    private void checkNotificationCount() {
        int unReadNotificationCount = new NotificationDao(this).getUnReadNotificationCount();
        if (unReadNotificationCount > 0) {
            this.ivCount.setVisibility(View.VISIBLE);
            this.ll_count.setVisibility(View.VISIBLE);
            this.tv_count.setText("");
            System.out.println("count===>" + unReadNotificationCount);
            this.tv_count.setText(unReadNotificationCount + "");
            return;
        }
        this.ivCount.setVisibility(View.GONE);
        this.ll_count.setVisibility(View.GONE);
    }

    private String getBuildVersion() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reloads the customer from the database, so the field follows the stored login; a customer
     * shows "Profile", the email and the sign-out row, while no customer shows the login text and
     * hides both.
     */
    public void setUser() {
        Log.i("user_set====>", "user");
        Customer currentCustomer = new CustomerDao(this).getCustomer();
        this.customer = currentCustomer;
        if (currentCustomer != null) {
            this.llSignOut.setVisibility(View.VISIBLE);
            this.tvUserName.setText("Profile");
            this.tvUserEmail.setVisibility(View.VISIBLE);
            this.tvUserEmail.setText(currentCustomer.getEmail());
            return;
        }
        this.tvUserName.setText(getString(R.string.login_sign_up));
        this.tvUserEmail.setVisibility(View.GONE);
        this.llSignOut.setVisibility(View.GONE);
    }

    /**
     * Each case either leaves fragment null, returns early, or picks a fragment to show; the early
     * returns also skip closing the drawer, so a login toast appears with the drawer still open.
     */
    @Override
    public void onClick(View view) {
        Fragment fragment = null;
        switch (view.getId()) {
            case R.id.ll_contact_us:
                // Constants.CURRENT_FRAGMENT equal to 5 means nothing is opened; the same pattern
                // with 6, 1, 2 and 4 applies to the other rows below.
                if (Constants.CURRENT_FRAGMENT != 5) {
                    checkVisibility(false);
                    fragment = new ContactUsFrag();
                    break;
                } else {
                    break;
                }
            case R.id.ll_coupon_list:
                if (this.customer == null) {
                    Utils.showToast(this, "You need login to get coupons");
                    return;
                }
                checkVisibility(false);
                fragment = new CouponFrag();
                break;
            case R.id.ll_credit_card:
                if (this.customer != null) {
                    checkVisibility(false);
                    fragment = new CreditCardFrag();
                    break;
                } else {
                    Utils.showToast(this, "You need login view Credit card details");
                    return;
                }
            case R.id.ll_feedback:
                if (Constants.CURRENT_FRAGMENT != 6) {
                    if (this.customer != null) {
                        checkVisibility(false);
                        fragment = new FeedbackFrag();
                        break;
                    } else {
                        Utils.showToast(this, "You need login to submit your feedback");
                        return;
                    }
                } else {
                    break;
                }
            case R.id.ll_get_quotes:
                if (Constants.CURRENT_FRAGMENT != 3) {
                    checkVisibility(false);
                }
                // Refreshes isCustomerVerified: a guest may open quotes only when no fuel type has
                // customer verification enabled; with one enabled type a guest gets the login
                // toast instead.
                getFuelTypeList();
                if (this.customer == null) {
                    if (!this.isCustomerVerified) {
                        fragment = new GetQuotaionFrag();
                        break;
                    } else {
                        Utils.showToast(this.context, "You need login to get a quote");
                        return;
                    }
                } else {
                    fragment = new GetQuotaionFrag();
                    break;
                }
            case R.id.ll_home:
                if (Constants.CURRENT_FRAGMENT != 0) {
                    checkVisibility(false);
                }
                fragment = new HomeFrag();
                break;
            // A guest gets the login dialog on the platform fragment manager; a stored customer
            // gets the profile screen.
            case R.id.ll_login:
                if (this.customer == null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    LoginDialog newFragment = new LoginDialog(this);

                    newFragment.show(fragmentManager, "MyDP");
                    break;
                } else {
                    this.isProfileDialogOpen = true;
                    fragment = new CustomerProfileFrag();
                    break;
                }
            case R.id.ll_make_a_payment:
                if (this.customer != null) {
                    checkVisibility(false);
                    fragment = new MakePaymentTabFragment();
                    break;
                } else {
                    Utils.showToast(this, "You need login view previous orders");
                    return;
                }
            // A customer is required; the announcement is shown until the user taps its don't-show
            // button, and after that the address count decides between the profile screen and the
            // cylinder-type check.
            case R.id.ll_order_delivery:
                this.addressArrayList = this.addressDao.getAddress();
                if (Constants.CURRENT_FRAGMENT != 1) {
                    sPref = PreferenceManager.getDefaultSharedPreferences(this);
                    announceMsg = this.sPref.getString("order_announcement_message", "");
                    if (this.customer == null) {
                        Utils.showToast(this.context, "You need login before to order fuel");
                        return;
                    }
                    if (!TextUtils.isEmpty(announceMsg) && announceMsg != null
                            && !this.sPref.getBoolean(getString(R.string.is_announc_dialog), false)) {
                        // This dialog helper always returns null, so nothing is navigated here;
                        // the dialog's own buttons continue the flow when tapped.
                        fragment = showAlertDialogAnnouncementFrag();
                        break;
                    }
                    checkVisibility(false);
                    if (this.addressArrayList.size() == 0) {
                        Utils.navigateFrag(this, new CustomerProfileFrag(true, false));
                    } else {
                        new Utils().checkFuelCylinderType(this);
                    }
                    break;
                } else {
                    break;
                }
            case R.id.ll_previous_delivery:
                if (Constants.CURRENT_FRAGMENT != 2) {
                    if (this.customer != null) {
                        checkVisibility(false);
                        fragment = new PreviousDeliveryFrag();
                        break;
                    } else {
                        Utils.showToast(this, "You need login view previous orders");
                        return;
                    }
                } else {
                    break;
                }
            case R.id.ll_previous_quotes:
                if (Constants.CURRENT_FRAGMENT != 4) {
                    getFuelTypeList();
                }
                if (this.customer == null) {
                    if (!this.isCustomerVerified) {
                        fragment = new PreviousQuotesFrag();
                        break;
                    } else {
                        Utils.showToast(this.context, "You need login view previous quotations");
                        return;
                    }
                } else {
                    fragment = new PreviousQuotesFrag();
                    break;
                }
            // Online with a customer: the spinner is shown and isTodayDialogOpen set, and the
            // reply in onReceived opens TodaysOrderDialog. Offline: an alert is shown and the
            // drawer still closes.
            case R.id.ll_see_price:
                if (this.iConnect.isConnectingToInternet()) {
                    if (this.customer != null) {
                        checkVisibility(false);
                        this.progress_circular.setVisibility(View.VISIBLE);
                        this.isTodayDialogOpen = true;
                        new GetOrderFuel(this, this.IserverRequest, true, false, this).getOrderFuelApi();
                        break;
                    } else {
                        Utils.showToast(this, "You need login view Today's Fuel Price");
                        return;
                    }
                } else {
                    Utils.showAlertDialogForInternetHome(this);
                    break;
                }
            case R.id.ll_share:
                checkVisibility(false);
                fragment = new ShareFrag();
                break;
            case R.id.ll_sign_out:
                showAlert();
                break;
            case R.id.ll_visit_us:
                openVisitLink();
                break;
            case R.id.tv_visit:
                openVisitLink();
                break;
        }
        // A null fragment here gives the default toolbar look, so actions that open nothing, such
        // as sign-out or visit us, also reset the header.
        setLogoBackground(fragment);
        if (fragment != null) {
            // The credit-card screen is marked as opened from the drawer, and the bell icon is
            // left as it is only for that screen and notifications.
            if (fragment instanceof CreditCardFrag) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(Utils.IS_CREDIT_DRAWER, true);
                fragment.setArguments(bundle);
            } else if (!(fragment instanceof NotificationsFrag)) {
                this.ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
            }
            Utils.navigateFrag(this, fragment);
        }
        this.drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Uses the company's visit link when it is non-null and non-empty, otherwise
     * Constants.VISIT_US, and opens it with an ACTION_VIEW intent.
     */
    private void openVisitLink() {
        String link;
        if (this.companyDao.getCompanyDetails().getVisitUsLink() != null && !TextUtils.isEmpty(this.companyDao.getCompanyDetails().getVisitUsLink())) {
            link = this.companyDao.getCompanyDetails().getVisitUsLink();
        } else {
            link = Constants.VISIT_US;
        }
        Log.i("link===>", link);
        Uri selectedUri = Uri.parse(link);
        Intent browserIntent = new Intent("android.intent.action.VIEW", selectedUri);
        startActivity(browserIntent);
    }

    /**
     * Sets isCustomerVerified to true at the first fuel type whose customer-verified value is
     * "Enabled" in any case and stops there; an empty list leaves it false.
     */
    private void getFuelTypeList() {
        ArrayList<FuelTypes> fuelTypes = new FuelTypeDao(this.context).getFuelTypes();
        this.isCustomerVerified = false;
        Iterator<FuelTypes> it = fuelTypes.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().getCustomerVerified().equalsIgnoreCase("Enabled")) {
                this.isCustomerVerified = true;
                break;
            }
        }
    }

    /**
     * Builds {"device_token": {"device_id", "customer_id", "gcm_device_id", "device_type":
     * "android"}}; any exception is printed and null is returned, and that null is what
     * ServerRequest then receives.
     */
    private JSONObject getJsonRequest(String gcmToken, Customer customer) {
        try {
            Log.i("Device Id===", this.android_id);
            JSONObject jsonObject = new JSONObject();
            JSONObject jObj = new JSONObject();
            jObj.put("device_id", this.android_id);
            jObj.put("customer_id", customer.getId());
            jObj.put("gcm_device_id", gcmToken);
            jObj.put("device_type", "android");
            jsonObject.put("device_token", jObj);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An open drawer is only closed. The profile screen pops the whole back stack when its
     * "OpenEditDialog" argument equals "openDialog" and otherwise does nothing, while without
     * arguments it goes back normally. After every branch the toolbar header is hidden and the
     * bell and menu icons are reset.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            if (currentFragment instanceof CustomerProfileFrag) {
                Bundle bundle = currentFragment.getArguments();
                if (bundle != null) {
                    if (bundle.getString("OpenEditDialog").equals("openDialog")) {
                        getSupportFragmentManager().popBackStackImmediate(null, 1);
                    }
                } else {
                    super.onBackPressed();
                }
            } else if (currentFragment instanceof ProductDetailDeliveryFragment) {
                // The product-detail screen gets its data before the back step, and the delivery
                // preferences are marked as having cylinder info.
                ProductDetailDeliveryFragment.getInstance().getData();
                sharedPrefDelivery.setCyinderInfo(true);
                super.onBackPressed();
            } else {
                super.onBackPressed();
                checkVisibility(false);

            }
        }

        headerText.setVisibility(View.GONE);
        ivBell.setVisibility(View.VISIBLE);
        ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
        iv_menu.setImageDrawable(HomeActivity.this.context.getResources().getDrawable(R.drawable.menu_icon));

    }

    /**
     * Resets every drawer row to the theme colour and then highlights the one matching the
     * fragment; a null fragment highlights the See price row, and the visit-us row is never
     * highlighted.
     */
    public void setOnItemSelected(Fragment fragment) {
        this.llHome.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llGetQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llPreviousQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llOrderDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llPreviousDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.ll_make_a_payment.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llFeedback.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.ll_visit_us.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llContactUs.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llShare.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llSeePrice.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llCreditCard.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.lLogin.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        this.llCoupon.setBackgroundColor(this.context.getResources().getColor(R.color.app_theme_main));
        if (fragment instanceof HomeFrag) {
            this.llHome.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof GetQuotaionFrag) {
            this.llGetQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof PreviousQuotesFrag) {
            this.llPreviousQuotes.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof DeliveryFrag) {
            this.llOrderDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof PreviousDeliveryFrag) {
            this.llPreviousDelivery.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof MakePaymentFragment) {
            this.ll_make_a_payment.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof FeedbackFrag) {
            this.llFeedback.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof ContactUsFrag) {
            this.llContactUs.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof ShareFrag) {
            this.llShare.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof CreditCardFrag) {
            this.llCreditCard.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof CustomerProfileFrag) {
            this.lLogin.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment instanceof CouponFrag) {
            this.llCoupon.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
        if (fragment == null) {
            this.llSeePrice.setBackgroundColor(this.context.getResources().getColor(R.color.selected_item));
        }
    }

    /**
     * Shared callback for GetOrderFuel and the device-token POST. A body equal to the
     * unprocess_entity string shows the same-login logout dialog and stops. Any other body must
     * parse as JSON, otherwise the exception is printed and a pending See price request is ended.
     */
    @Override
    public void onReceived(String result) {
        try {
            if (result.equalsIgnoreCase(getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(this);
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.optString("message");
            // The flag is checked before the message, so the today's-price dialog opens on any
            // parseable reply that arrives while a See price request is pending.
            if (this.isTodayDialogOpen) {
                this.isTodayDialogOpen = false;
                this.progress_circular.setVisibility(View.GONE);
                new TodaysOrderDialog(this, this);
            }
            // After a successful device registration the flag stops repeat posts, the customer is
            // reloaded, and fuel data and division settings are fetched again; the settings reply
            // reaches settingsReceived.
            if (message.equalsIgnoreCase("Successfully Registered")) {
                this.sPref.edit().putBoolean(Constants.IS_DEVICE_TOKEN, true).apply();
                this.customer = new CustomerDao(this).getCustomer();
                new GetOrderFuel(this.context, this, true, true, this).getOrderFuelApi();
                new GetDivisionCompanySettings(this.context, this.onCompanySettingsReceived, this.dialog).getDivisionCompanySettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.isTodayDialogOpen) {
                this.isTodayDialogOpen = false;
                this.progress_circular.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks for storage write access when it is not granted; the answer arrives in
     * onRequestPermissionsResult under Constants.REQUEST_WRITE_STORAGE.
     */
    private void checkPermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Constants.REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_WRITE_STORAGE) {
            // An empty result also counts as refused.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utils.showToast(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission");
            }
        }
    }

    /**
     * The UI work is posted to the main thread so that a caller on another thread can trigger it.
     * With 0 unread the text is blank, yet the badge views are still made visible unless the
     * notifications screen is showing, which refreshes its list instead.
     */
    @Override
    public void onNotifiactionUpdate() {
        Utils.print("This is called in HomeActiviy  11");
        runOnUiThread(() -> {
            tv_count.setText("");
            int unReadNotificationCount = new NotificationDao(HomeActivity.this).getUnReadNotificationCount();
            int count = unReadNotificationCount > 0 ? unReadNotificationCount : 0;
            tv_count.setText(count > 0 ? "" + unReadNotificationCount : "");
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof NotificationsFrag) {
                Utils.print("This is called in HomeActiviy 22");
                ((NotificationsFrag) currentFragment).onNotifiaction();
            } else {
                ivCount.setVisibility(View.VISIBLE);
                ll_count.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * true hides the notification area and false shows it; every call in this file passes false.
     */
    public void checkVisibility(boolean isVisible) {
        if (isVisible) {
            this.rlNotification.setVisibility(View.GONE);
        } else {
            this.rlNotification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Yes waits 2000 ms behind a progress dialog, then signs out and clears all default
     * preferences plus the delivery and quotation stores. It updates the drawer and home screen
     * and dismisses the dialog only if this activity is not destroyed. No only resets the toolbar.
     */
    public void showAlert() {
        new AlertDialog.Builder(this).setMessage(R.string.msg_sure_logged_out).setPositiveButton(getString(R.string.btn_yes), (dialogInterface, i) -> {
            getInstance().setLogoBackground(fragment);
            ProgressDialog dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            new Handler().postDelayed(() -> {
                // The activity may have been rebuilt within the delay, so the current one signs out.
                Utils.signOut(getInstance());
                // setUser runs on this instance and finds no stored customer after sign-out, so
                // the drawer switches to the login layout.
                setUser();
                SharedPreferences.Editor ed = sPref.edit();
                ed.clear();
                ed.apply();
                sharedPrefDelivery.clearSharePrefDelivery();
                sharedPrefQuotation.clearSharePrefQuotes();
                if (HomeFrag.getInstance() != null) {
                    HomeFrag.getInstance().setUser();
                }
                Utils.showToast(getInstance(), getString(R.string.msg_successfully_logged_out));
                if (!isDestroyed()) {
                    dialog.dismiss();
                }
            }, 2000);
        }).setNegativeButton(getString(R.string.btn_no), (dialogInterface, i) -> getInstance().setLogoBackground(fragment)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Only a previous-deliveries or previous-quotes screen currently in the container is
     * refreshed; any other screen ignores the call.
     */
    public void refreshPreviousFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof PreviousDeliveryFrag) {
            ((PreviousDeliveryFrag) currentFragment).SetData();
        } else if (currentFragment instanceof PreviousQuotesFrag) {
            ((PreviousQuotesFrag) currentFragment).refreshData();
        }
    }

    /**
     * The customer is reloaded and the drawer updated first, then the profile dialog is rebuilt
     * with the new data only if one is currently showing.
     */
    public void openProfileDialog() {
        this.customer = new CustomerDao(this).getCustomer();
        setUser();
        CustomerInfo currentCustomerInfo = this.customerInfo;
        if (currentCustomerInfo != null && currentCustomerInfo.isShowing()) {
            this.customerInfo.dismiss();
            this.customerInfo = new CustomerInfo(this, this.customer);
        }
    }

    /**
     * Opens the delivery screen with the chosen fuel id under the "fuelId" argument.
     */
    @Override
    public void onTodayFuel(int i) {
        DeliveryFrag deliveryFrag = new DeliveryFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("fuelId", i);
        deliveryFrag.setArguments(bundle);
        Utils.navigateFrag(this, deliveryFrag);
    }

    /**
     * Only REQUEST_CODE with RESULT_OK is forwarded, to whichever fragment currently fills
     * the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * A "notification" type opens notifications with the "data" extra, or an empty string when it
     * is absent; otherwise any "menuFragment" extra opens coupons. Both are added to the back
     * stack, so Back returns to the previous screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String data;
        super.onNewIntent(intent);
        if (intent != null) {
            String menuFragment = intent.getStringExtra("menuFragment");
            this.cuponType = intent.getStringExtra("type");
            if (intent.getStringExtra("data") != null) {
                data = intent.getStringExtra("data");
            } else {
                data = "";
            }
            if ("notification".equalsIgnoreCase(this.cuponType)) {
                NotificationsFrag notificationsFrag = new NotificationsFrag();
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data);
                    notificationsFrag.setArguments(bundle);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.container, notificationsFrag).addToBackStack(null).commit();
            } else if (menuFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new CouponFrag()).addToBackStack(null).commit();
            }
        }
    }

    /**
     * A session-conflict reply shows the same-login logout dialog; any other reply recomputes the
     * payment rows from the stored company settings.
     */
    @Override
    public void settingsReceived(String result) {
        if (result.equalsIgnoreCase(getString(R.string.unprocess_entity))) {
            Utils.showLogoutSameLoginDialog(this);
        } else {
            visibilityOfMakePaymentOption();
        }
    }

    @Override
    public void onCylinderResReceived(String result) {
    }

    /**
     * Only the session-conflict reply is acted on; every other address response is ignored here.
     */
    @Override
    public void onAddressReceived(String response) {
        if (response.equalsIgnoreCase(getString(R.string.unprocess_entity))) {
            Utils.showLogoutSameLoginDialog(this);
        }
    }


    /**
     * Receives the ACTION broadcast registered in onCreate and acts on up to three independent
     * extras in the same intent: the offer title, a type code, and a company-settings marker.
     */
    public class MyBroadcastNotificationReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.example.ACTION_CUSTOFFER";

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String custOffer = intent.getStringExtra("cust_offer");
            String companySettings = intent.getStringExtra("companySettings");
            if (custOffer != null) {
                // An offer resets "cust_off" and reloads the stored title, using the same fallback
                // text as onCreate.
                sEdit.putBoolean("cust_off", false);
                sEdit.commit();
                title = sPref.getString("cust_offer_title_", "");
                if (!TextUtils.isEmpty(title)) {
                    Customeroffer_title.setText(title);
                } else {
                    Customeroffer_title.setText(getResources().getString(R.string.see_today_fuel_price));
                }
            }
            if (type != null) {
                // Codes "1", "3" and "4" refresh the shown history list and "2" refreshes the
                // profile; any other value shows the credit-card row only when it is
                // "card_connect" and hides it otherwise.
                switch (type) {
                    case "1":
                        refreshPreviousFragment();
                        break;
                    case "2":
                        openProfileDialog();
                        break;
                    case "3":
                        refreshPreviousFragment();
                        break;
                    case "4":
                        refreshPreviousFragment();
                        break;
                    default:
                        if (type.equalsIgnoreCase("card_connect")) {
                            llCreditCard.setVisibility(View.VISIBLE);

                        } else {
                            llCreditCard.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Only the exact marker "companySettings", in any case, recomputes the payment rows.
            if (companySettings != null && companySettings.equalsIgnoreCase("companySettings")) {
                visibilityOfMakePaymentOption();
            }

        }
    }


    /**
     * Restores the menu icon, the inactive bell and the unread badge.
     */
    public void setNavigationButton() {
        this.iv_menu.setImageDrawable(this.context.getResources().getDrawable(R.drawable.menu_icon));
        this.ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
        checkNotificationCount();


    }

    /**
     * Switches the toolbar to a back arrow with the header text, hiding both logos and the bell;
     * onBackPressed brings the bell back and hides the header.
     */
    public void setNavigationHistoryToolBar() {
        this.iv_menu.setImageResource(R.drawable.left_arrow);
        this.ivMainLogo.setVisibility(View.GONE);
        this.ivHomeLogo.setVisibility(View.GONE);
        this.ivBell.setVisibility(View.GONE);
        this.headerText.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the bell into a home icon and the menu into a back arrow, and hides the unread badge,
     * matching the bell's own notifications action.
     */
    public void setBackButton() {
        this.ivBell.setImageDrawable(getResources().getDrawable(R.drawable.home));
        this.iv_menu.setImageResource(R.drawable.left_arrow);
        this.ivCount.setVisibility(View.GONE);
        this.ll_count.setVisibility(View.GONE);

    }

    /**
     * Same as setBackButton except that the bell keeps its inactive notification icon.
     */
    public void setBackButtonInvoice() {
        this.ivBell.setImageDrawable(getResources().getDrawable(R.drawable.icon_notofi_inactive));
        this.iv_menu.setImageResource(R.drawable.left_arrow);
        this.ivCount.setVisibility(View.GONE);
        this.ll_count.setVisibility(View.GONE);

    }

    protected ActionBarDrawerToggle getToggle() {
        return toggle;
    }

    /**
     * Callback carrying a gallons value as text and an int type.
     */
    public interface GallonSeleted {
        void onSelectedGallons(String gallons, int type);
    }

    /**
     * Shows a title-less dialog that cannot be cancelled. Both buttons close it and continue to
     * the profile or cylinder-type check, and the don't-show button also stores the flag that
     * skips this dialog on later clicks; the returned fragment is always null.
     */
    private Fragment showAlertDialogAnnouncementFrag() {
        final Fragment[] fragments = {null};
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_previous_order);
        dialog.getWindow().setLayout(-1, -2);
        LinearLayoutCompat ll_announcement = dialog.findViewById(R.id.ll_announcement);
        TextView text_previous_dialog_heading = dialog.findViewById(R.id.text_previous_dialog_heading);
        text_previous_dialog_heading.setText(getString(R.string.previous_order_alert_message));
        TextView txt_previous_dialog_no_thanks = dialog.findViewById(R.id.txt_dont_show);
        TextView txt_previous_dialog_ok = dialog.findViewById(R.id.txt_previous_dialog_ok);
        ll_announcement.setVisibility(View.VISIBLE);
        // The announcement text replaces the heading set just above, so the previous-order message
        // is never what the user sees.
        text_previous_dialog_heading.setText(this.announceMsg);
        txt_previous_dialog_no_thanks.setOnClickListener((View.OnClickListener) view -> {
            dialog.dismiss();
            sPref.edit().putBoolean(getString(R.string.is_announc_dialog), true).apply();
            checkVisibility(false);
            if (addressArrayList.size() == 0) {
                Utils.navigateFrag(HomeActivity.this, new CustomerProfileFrag(true, false));
            } else {
                new Utils().checkFuelCylinderType(HomeActivity.this);
            }
        });
        txt_previous_dialog_ok.setOnClickListener((View.OnClickListener) view -> {
            dialog.dismiss();
            checkVisibility(false);
            if (addressArrayList.size() == 0) {
                Utils.navigateFrag(HomeActivity.this, new CustomerProfileFrag(true, false));
            } else {
                new Utils().checkFuelCylinderType(HomeActivity.this);
            }
        });
        dialog.show();
        return fragments[0];
    }

    /**
     * Only HomeFrag under the "second" theme shows the company name on the theme colour; any other
     * fragment, HomeFrag under other themes and a null fragment all show the logo on the branded
     * toolbar colour.
     */
    public void setLogoBackground(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof HomeFrag) {
                if (!this.theme.equalsIgnoreCase("second")) {
                    this.toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_crystal_flash));
                    this.ivHomeLogo.setVisibility(View.VISIBLE);
                    this.tvVisit.setVisibility(View.GONE);
                    this.tvVisit.setOnClickListener(this);
                    if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.blupetroleum_package))) {

                    }
                } else {
                    this.toolbar.setBackgroundColor(getResources().getColor(R.color.app_theme_main));
                    this.ivHomeLogo.setVisibility(View.GONE);
                    this.tvVisit.setVisibility(View.VISIBLE);
                    this.tvVisit.setOnClickListener(this);
                }
            } else {
                this.toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_crystal_flash));
                this.ivHomeLogo.setVisibility(View.VISIBLE);
                this.tvVisit.setVisibility(View.GONE);
                this.tvVisit.setOnClickListener(this);
                if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.blupetroleum_package))) {

                }
            }
        } else {
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_crystal_flash));
            this.ivHomeLogo.setVisibility(View.VISIBLE);
            this.tvVisit.setVisibility(View.GONE);
            this.tvVisit.setOnClickListener(this);
            if ("com.welnelor.freedomoilfield".equalsIgnoreCase(getString(R.string.blupetroleum_package))) {

            }
        }
    }

    /**
     * A "token" extra triggers a send only when a customer is stored; sendDeviceIdAndGCMoverServer
     * still skips the post once registration has succeeded.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("token") != null) {
                if (customer != null) {
                    sendDeviceIdAndGCMoverServer(customer);
                }
            }

        }
    };
}

/*
 * Gathers app-wide helpers that screens call directly: fragment navigation inside R.id.container,
 * toasts and dialogs, keyboard control, phone and card input formatting, number, price and date
 * formatting, connectivity checks, image files, payment request JSON and the bearer auth header.
 * Several helpers share static state: the default SharedPreferences handle and unit setting cached
 * by sharedPrefData, the changeEdtPhoneAllowed guard for the phone watcher, and
 * IS_INTERNET_DIALOG_OPEN. The "gallon_liter" preference steers address text, payment labels and
 * coupon wording. An instance of Utils serves as the callback for the fuel and delivery-type
 * dialogs, so checkFuelCylinderType opens a dialog whose choices return through the interface
 * methods here and end in a fragment change.
 */
package com.welnelor.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.DecimalFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.ChooseProductFragment;
import com.welnelor.Activity.CustomerProfileFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.DeliveryTypeDialog;
import com.welnelor.Activity.FuelDialog;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Activity.HomeFrag;
import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.CardDetail;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.Notification;
import com.welnelor.callback.GetDeliverType;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.orderpropane.R;
import com.welnelor.services.SyncServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.AbstractHttpMessage;
import org.json.JSONObject;

/**
 * Static helpers plus an instance role: it implements the fuel-dialog and delivery-type callbacks,
 * so checkFuelCylinderType must be called on an instance, which it then passes to the dialogs it
 * opens.
 */
public class Utils implements FuelDialog.iFuelDialog, GetDeliverType {

    final public static String TANK_TYPE = "tank_type";
    final public static String TANK_OWNED = "propane_tank_owned_by";
    final public static String ORDERID = "ID";
    final public static String NOTI_PAGE = "notification";
    /**
     * Shared formatter used by setDateFormat and dateFormat; both set its zone to UTC before
     * parsing, and inputs pass through toMillis first so the six-digit fraction fits its
     * millisecond field.
     */
    public static SimpleDateFormat sdfWebFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");

    /**
     * Cuts a timestamp's fraction to its first three digits, since SimpleDateFormat reads every
     * fraction digit as milliseconds: "09:00:00.123456Z" becomes "09:00:00.123Z".
     */
    public static String toMillis(String timestamp) {
        // Only the first run of four or more fraction digits is cut; a fraction with three or
        // fewer digits does not match and the string comes back unchanged.
        return timestamp.replaceFirst("(\\.\\d{3})\\d+", "$1");
    }

    /**
     * Overwritten by sharedPrefData and checkFuelCylinderType on each call, so it always holds the
     * most recently fetched default preferences rather than a per-context handle.
     */
    public static SharedPreferences sPerfs;
    public static SharedPreferences.Editor sEdit;
    /**
     * Last unit string read by sharedPrefData ("Gallons", "Liters" or "" when never set); it is
     * refreshed on every read, not only once.
     */
    public static String gallonLiter;

    public static String DELIVERY_DATA = "delivery_data";
    public static String FEE_ADDITIVE = "fee_additive";
    public static String DIVISON_ID = "division_id";
    public static String FUEL_OPTION = "fuel_option";
    public static String IS_CREDIT_DRAWER = "is_credit_drawer";
    public static String IS_ORDER_CLICK_ITEM = "is_order_click_item";
    public static String ORDER_GALLONS = "order_gallons";
    /**
     * Set to true by showAlertDialogForInternetHome once its dialog is shown, and back to false
     * when its OK button is pressed, so callers can check it before opening another one.
     */
    public static boolean IS_INTERNET_DIALOG_OPEN = false;
    public static int ID = 0;
    public static int notificationPosition = 0;


    /**
     * show toast message
     *
     * @param context  Activity context
     * @param toastMsg Message to show
     */
    public static void showToast(Context context, String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
    }

    public static void print(String infoMsg) {
        Log.i("Response", infoMsg);
    }

    /**
     * Replaces whatever is in R.id.container and records the step under the back-stack name
     * "getQuotation", so Back restores the previous fragment; a null fragment is ignored.
     */
    public static void navigateFrag(FragmentActivity context, Fragment fragment) {
        if (fragment != null) {
            context.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack("getQuotation")
                    .commit();

        }
    }

    /**
     * Same replace as navigateFrag but with an unnamed back-stack entry, which matters only to
     * code that pops by name.
     */
    public static void navigateFragNullBackStack(FragmentActivity context, Fragment fragment) {
        if (fragment != null) {
            context.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack(null)
                    .commit();

        }
    }

    /**
     * Adds on top instead of replacing, so the previous fragment stays attached with its view
     * under the new one until Back pops this entry.
     */
    public static void navigateFragAdd(FragmentActivity context, Fragment fragment) {
        if (fragment != null) {
            context.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).addToBackStack("getQuotation")
                    .commit();

        }
    }

    /**
     * Static, so one guard is shared by every EditText given to setWatcher; it is false only while
     * a watcher rewrites its own text.
     */
    public static boolean changeEdtPhoneAllowed = true;

    /**
     * Method to add watcher for edt phone number
     *
     * @param et
     */
    public static void setWatcher(final EditText et) {
        // Formats a phone number as xxx-xxx-xxxx while typing and keeps the cursor the same
        // distance from the end of the text.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setText below fires onTextChanged again; clearing the flag first makes that
                // nested call skip formatting, which would otherwise recurse without end.
                if (changeEdtPhoneAllowed) {
                    String str = et.getText().toString();
                    int sel_end = et.getSelectionEnd();
                    // Cursor position is kept as a distance from the end, because inserting or
                    // removing dashes earlier in the text shifts every index before it.
                    int start_cursor = str.length() - sel_end;
                    str = str.replace("-", "");
                    int strLen = str.length();
                    changeEdtPhoneAllowed = false;
                    // Example: digits "5551234567" (10 chars) give "555-123-4567"; "55512" (5
                    // chars) takes the middle branch and gives "555-12"; three or fewer digits
                    // stay without a dash.
                    if (strLen > 6) {
                        str = str.substring(0, 3) + "-" + str.substring(3, 6) + "-" + str.substring(6, strLen);
                    } else if (strLen > 3) {
                        str = str.substring(0, 3) + "-" + str.substring(3, strLen);
                    }
                    int len = str.length();
                    et.setText(str);
                    try {
                        // If the text got shorter than start_cursor, the offset is negative and
                        // setSelection throws, so the catch falls back to placing the cursor at
                        // the end.
                        et.setSelection(len - start_cursor);
                    } catch (Exception e) {
                        e.printStackTrace();
                        et.setSelection(len);
                    }
                    changeEdtPhoneAllowed = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning to the state
     * before the first recorded transaction.
     */
    public static void clearBackStackFragment(FragmentManager manager) {
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * refresh frag
     *
     * @param context
     * @param fragment
     */
    public static void refreshFragment(FragmentActivity context, Fragment fragment) {
        // Detaching and reattaching the same fragment destroys and rebuilds its view, so
        // onCreateView runs again and reloads its data; null is ignored.
        if (fragment != null) {
            FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
            ft.detach(fragment).attach(fragment).commit();
        }
    }

    /**
     * Doubles as a login-id check: any value of exactly ten characters whose first character is a
     * digit is accepted without further tests, e.g. "5551234567"; everything else must match the
     * platform email pattern. Null and empty give false.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null || target.length() == 0) {
            return false;
        } else {
            if (Character.isDigit(target.charAt(0)) && target.length() == 10) {
                return true;
            } else {
                return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            }
        }
    }


    /**
     * pop fragment back
     */
    public static void onBackPressed(FragmentActivity context) {
        // Pops one entry; popBackStack is asynchronous, so the previous fragment appears after the
        // pending transactions run.
        context.getSupportFragmentManager().popBackStack();
    }

    /**
     * to show Progress dialog
     *
     * @param context
     */
    public static void showProgressDialog(Context context, ProgressDialog pd, boolean cancel) {
        // A dialog created here when pd is null lives only in this call, since Java passes the
        // reference by value; to dismiss it later the caller must pass in its own instance.
        // Failures such as showing over a finished activity are logged and ignored.
        try {
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            pd.setMessage("Please wait...");
            pd.setCancelable(cancel);
            pd.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * To Dismiss Progress Dialog
     */
    public static void dismissProgressDialog(Context context, ProgressDialog pd) {
        try {
            // A freshly made dialog is never showing, so a null pd leads to no dismissal; only a
            // caller's showing instance is closed.
            if (pd == null) {
                pd = new ProgressDialog(context);
            }
            if (pd.isShowing()) {
                pd.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shrinks a picture in place: reads only its dimensions, decodes it subsampled, then
     * overwrites the same file with JPEG at quality 90 and returns the decoded bitmap.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels, so the size check costs no image memory.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // Example: a 2048x1536 image above Constants.IMAGE_SIZE gets scale 2048 / 512 = 4, so
            // each side is decoded at about a quarter; an image within the limit keeps scale 1.
            if (o.outHeight > Constants.IMAGE_SIZE || o.outWidth > Constants.IMAGE_SIZE) {
                scale = Math.max(o.outHeight, o.outWidth) / 512;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
            // When decoding fails the original file is left untouched and null is returned.
            if (b == null) {
                return b;
            }

            // The path is saved before deleting so a new file with the same name can be written;
            // if the write fails after the delete, the file is gone and only the bitmap is
            // returned.
            String outFile = f.getAbsolutePath();
            if (f.exists()) {
                f.delete();
            }

            f = new File(outFile);
            FileOutputStream stream2 = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, stream2);

            stream2.flush();
            stream2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Clears the stored user data and preferences, stops syncing and resets the back stack
     */
    public static void signOut(Context context) {
        // Clears the local database tables first, then preferences, before the UI is told to
        // refresh, so setUser below sees an empty profile.
        new CustomerDao(context).deleteCustomer();
        new QuotationDao(context).deleteQuotation();
        new OrderDeliveryDao(context).deleteOrders();
        new FuelTypeDao(context).clearTable();
        new FuelTankDao(context).clearTable();
        new PropaneCylinderDao(context).clearTable();
        new AddressDao(context).clearTable();
        new NotificationDao(context).clearTable();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            // Removes every key in the default preferences, including the unit setting and the
            // cached fuel/cylinder type; the access token lives in its own file,
            // "access_token_pref", which this does not touch.
            editor.clear();
            editor.apply();
            editor.commit();
        }
        // The delivery preferences and the home screens are reached through static instances,
        // which are null when those screens are not alive; each step is skipped then.
        if (HomeActivity.getInstance() != null) {
            SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(HomeActivity.getInstance());
            sharedPrefDelivery.clearSharePrefDelivery();
        }

        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().setUser();
        }

        if (HomeFrag.getInstance() != null) {
            HomeFrag.getInstance().setUser();
        }

        //stop service
        Intent syncIntent = new Intent(context, SyncServices.class);
        context.stopService(syncIntent);

        // Posted notifications belong to the signed-out user, so all of them are removed.
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        // context must be a FragmentActivity here; any other context throws ClassCastException at
        // this cast, after the data above has already been cleared.
        Utils.clearBackStackFragment(((FragmentActivity) context).getSupportFragmentManager());


    }

    /**
     * Tells the user the account was used on another device; the dialog cannot be cancelled, so
     * pressing OK, which signs out, is the only way to close it.
     */
    public static void showLogoutSameLoginDialog(final Context context) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog);
        final TextView tvDialogHeading = (TextView) dialog1.findViewById(R.id.text_dialog_heading);
        final String dialogBody = context.getString(R.string.login_on_another_device);
        TextView tvMsg = (TextView) dialog1.findViewById(R.id.text_dialog_message);
        tvMsg.setText(dialogBody);
        final Button btn_ok = (Button) dialog1.findViewById(R.id.btn_dialog);
        final Button btnNo = (Button) dialog1.findViewById(R.id.btn_dialog_skip);
        tvDialogHeading.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        btn_ok.setText("OK");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                signOut(context);
            }
        });
        boolean isShow = false;

        // A dialog built in this call is never already showing, so this always reaches show().
        if (!dialog1.isShowing())
            dialog1.show();
        else
            dialog1.dismiss();
    }


    /**
     * Builds the display address; the county is only included for gallon units
     *
     * @param address
     * @param context
     * @return
     */
    public static String getAddress(Address address, Context context) {
        //Step 1 : Check Unit type (Gallon or Liters)
        String unit_type = sharedPrefData(context);
        // Step 2 Check (Street exist or not and set address
        String str_street = "";
        // TextUtils.isEmpty is true for null, so the first test already stops a null before
        // equalsIgnoreCase; the literal text "null", as stored from a JSON null, is also skipped.
        if (!TextUtils.isEmpty(address.getStreet()) && !address.getStreet().equalsIgnoreCase("null") && address.getStreet() != null) {
            str_street = address.getStreet() + ", ";
        }
        String str_city = "";
        if (!TextUtils.isEmpty(address.getCity()) && !address.getCity().equalsIgnoreCase("null") && address.getCity() != null) {
            str_city = address.getCity() + ", ";
        }
        String str_county = "";
        if (!TextUtils.isEmpty(address.getCounty()) && !address.getCounty().equalsIgnoreCase("null") && address.getCounty() != null) {
            str_county = address.getCounty() + ", ";
        }
        String str_state = "";
        if (!TextUtils.isEmpty(address.getState()) && !address.getState().equalsIgnoreCase("null") && address.getState() != null) {
            str_state = address.getState() + ", ";
        }

        String str_zip = "";
        if (!TextUtils.isEmpty(address.getZip()) && !address.getZip().equalsIgnoreCase("null") && address.getZip() != null) {
            // Unlike the other parts the zip gets no trailing separator, so with an empty zip the
            // result ends in ", ", e.g. "12 Main St, Springfield, OH, ".
            str_zip = address.getZip();
        }
        //Step 3: Return address Based on Unit type (Gallon/Liters)
        if (unit_type.equalsIgnoreCase("Gallons")) {
            // Example with unit "Gallons": street "12 Main St", city "Springfield", county
            // "Clark", state "OH", zip "45501" give "12 Main St, Springfield, Clark, OH, 45501";
            // any other unit, including an unset one, drops "Clark, ".
            return str_street + str_city + str_county + str_state + str_zip;
        }
        return str_street + str_city + str_state + str_zip;
    }

    /**
     * check for internet connectivity
     *
     * @param context
     * @return
     */
    public static Boolean isConnected(Context context) {
        Boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // True only when there is an active network that is both available and connected; any
            // failure reading the service leaves the result false.
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();

        } catch (Exception e) {
            Log.e("Connectivity Exception",
                    e.getMessage());
        }
        return connected;
    }

    /**
     * checks fuel and cylinder tanks availability on customer profile
     *
     * @param context
     */
    public void checkFuelCylinderType(FragmentActivity context) {
        // Reads the cached profile flag "fuelCylindeTank_": "both" lets the user pick a delivery
        // type first, "CylinderTank" goes straight to the fuel dialog, and any other value,
        // including an empty or missing one, opens DeliveryFrag directly.
        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        //Type is cylinder/tank
        String typeIs =  sPerfs.getString("fuelCylindeTank_", "");
        if (typeIs != null && typeIs.equalsIgnoreCase("both")) {
            // Passing this registers the instance as the callback, so the dialog's choice comes
            // back to tankTypeCheck or the other interface methods below.
            new DeliveryTypeDialog(context, null, "deliveryFrag", this)
                    .getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (typeIs != null && typeIs.equalsIgnoreCase("CylinderTank")) {
            new FuelDialog(context, this, "", typeIs).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            navigateFrag(context, new DeliveryFrag());
        }
    }

    /**
     * Pops from the first recorded entry inclusive, which empties the back stack; with no entries
     * nothing happens.
     */
    private void clearBackStack(FragmentManager manager) {
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * hides the keyboard, if visible
     */
    public static void hideKeyBoard(Activity activity) {

        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view has focus, and the resulting exception is
            // swallowed, so the call simply does nothing then.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

    }

    public static void showKeyBoard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void hideSoftKeyboard(final Activity activity, View view) {
        // Hides the keyboard on any touch of view; returning false lets the touch continue to the
        // view's own handling, so clicks and scrolls still work.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                return false;
            }

        });

    }

    /**
     * Dialog version: a dialog has its own window and focus, so the focused view is looked up on
     * the dialog rather than on an activity.
     */
    public static void hideSoftKeyboardDialog(final Dialog activity, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) activity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                return false;
            }

        });

    }

    public static void hideSoftKeyboard(final Dialog activity, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) activity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                return false;
            }

        });

    }

    public static void onHideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Unlike hideKeyBoard this has no catch; a throwaway view stands in when nothing has focus
        // so the call does not fail on null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isServiceRunning(Context context, Class<?> svcClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the platform
        // reports, logging each name as it goes; returns on the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("ContentValues", String.format("Service:%s", service.service.getClassName()));
            if (service.service.getClassName().equals(svcClass.getName())) {
                return true;
            }
        }
        return false;
    }

    public static File SaveBitmapTOLocal(Notification notification, Bitmap bitmap) {
        try {
            // Writes into a fixed folder on shared external storage, creating it on first use, so
            // storage permission is needed; any failure returns null.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Sample Fuel/notifications");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name comes from the current time in milliseconds plus "1.png", so two saves in
            // the same millisecond would write to the same file.
            String name = new Date().getTime() + "1.png";
            File mFile2 = new File(file + File.separator + name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] mBytes = bytes.toByteArray();
            FileOutputStream fos = new FileOutputStream(mFile2);
            try {
                fos.write(mBytes);
            } finally {
                fos.close();
            }
            return mFile2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * change UTC to Local Datetime
     *
     * @param dateStr a String of UTC date
     */
    @SuppressLint("SimpleDateFormat")
    public static String setDateFormat(String dateStr) {

        // The UTC zone is set on the shared static formatter and stays set. dateFormat sets the
        // same zone before it parses.
        sdfWebFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfClaims = new SimpleDateFormat("MM-dd-yy HH:mm");   //claims
        // Output uses 12-hour "hh" with no AM/PM marker, in the device zone; e.g. 20:30 UTC on a
        // UTC+2 device gives "10:30". Any parse failure returns "".
        SimpleDateFormat sdfEdited = new SimpleDateFormat("dd/MM/yyyy hh:mm");   //notification
        sdfEdited.setTimeZone(TimeZone.getDefault());
        String dayString = "";
        try {
            Date date = sdfWebFormat.parse(toMillis(dateStr));
            dayString = sdfEdited.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayString;
    }

    /**
     * Same conversion as setDateFormat: the output formatter gets no zone, so it uses the device
     * default, and a parse failure returns "".
     */
    public static String dateFormat(String dateStr) {

        SimpleDateFormat sdfEdited = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        sdfWebFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dayString = "";
        try {
            Date date = sdfWebFormat.parse(toMillis(dateStr));
            dayString = sdfEdited.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayString;
    }

    public static void setNestedScrolling(RecyclerView mRecyclerView) {
        // Lets a RecyclerView scroll inside another scrolling parent: on each move event it asks
        // the parent not to intercept the gesture.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returning false keeps the RecyclerView's normal touch handling; only the
                // parent's interception is suppressed.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void onFuelSelect(Address address, JSONObject jsonObject, String tankType, Context context) {
        // Cylinder orders go to product selection, any other tank type to the delivery form; both
        // receive the chosen address and its JSON, and context must be a FragmentActivity.
        if (tankType.equalsIgnoreCase("CylinderTank")) {
            navigateFrag((FragmentActivity) context, new ChooseProductFragment(address, jsonObject));
        } else {
            navigateFrag((FragmentActivity) context, new DeliveryFrag(address, jsonObject));
        }
    }


    @Override
    public void addNewAddress(Context context) {
        // Opens the profile screen with flags (true, false) so the user can add an address from
        // inside the fuel dialog.
        navigateFrag((FragmentActivity) context, new CustomerProfileFrag(true, false));
        Log.e("CLICKED", "DATA SELECTED");
    }

    @Override
    public void finishServiceFragment(String productName) {

    }

    @Override
    public void tankTypeCheck(Context context, String fuelTankS) {
        // Reached after a delivery type is picked; the chosen type is forwarded to a new fuel
        // dialog that reports back to this same instance.
        new FuelDialog(context, Utils.this, "", fuelTankS).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * mask card number for display
     *
     * @param input
     * @return
     */
    public static String maskCardNumber(String input) {
        // Keeps only the last four characters: index > length - 5 holds for the final four
        // positions; e.g. "1234567890123456" becomes "XXXXXXXXXXXX3456", and input of four
        // characters or fewer is returned unmasked.
        StringBuffer result = new StringBuffer();
        for (int index = 0; index < input.length(); index++) {
            if (index > input.length() - 5) {
                result.append(input.charAt(index));
            } else {
                result.append("X");
            }
        }
        return result.toString();
    }

    public static boolean checkText(EditText editText) {
        // True only when the field holds something other than whitespace; "  " counts as empty.
        return !(editText.getText().toString().trim().equals("") || TextUtils.isEmpty(editText.getText()));
    }

    /**
     * Always returns false so validators can write return setErrorFields(field, msg) to show the
     * error and fail in one step.
     */
    public static boolean setErrorFields(EditText editText, String KEY) {
        editText.setError(KEY);
        return false;
    }

    /**
     * Groups a card number into blocks of four separated by spaces as the user types, up to four
     * blocks.
     */
    public static class FourDigitCardFormatWatcher implements TextWatcher {

        private static final char space = ' ';

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Editing s inside afterTextChanged fires the watcher again; the length-multiple-of-5
         * tests keep those nested calls from changing the text a second time.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // Insert char where needed.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                char c = s.charAt(s.length() - 1);
                // Only if its a digit where there should be a space we insert a space
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }
    }

    public static String convert2DecimalPlace(float value) {
        // Math.round(float) returns an int, so values above about 21,474,836 saturate once
        // multiplied by 100. Example: 12.3456f gives 1234.56, then 1235, then "12.35".
        // String.format uses Locale.US, so the separator is always a dot and the text parses back.
        float roundoff = (float) Math.round(value * 100) / 100;
        return String.format(Locale.US, "%.2f", roundoff);
    }

    public static String convertTenthDecimalPlace(float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; e.g. 2.46f
        // gives "2.5".
        return String.format(Locale.US, "%.1f", value);
    }

    public static String convert2DecimalPlace(double value) {
        // Math.round(double) returns a long, so unlike the float version large values do not
        // saturate; e.g. 3.14159 gives 314.159, then 314, then "3.14".
        double roundoff = (double) Math.round(value * 100) / 100;
        return String.format(Locale.US, "%.2f", roundoff);
    }

    public static float roundOffTwoDecimalPlaces(Float value) {
        // Unboxes value, so a null argument throws NullPointerException; rounding goes through an
        // int, e.g. 1.236f gives 123.6, then 124, then 1.24f.
        return (float) Math.round(value * 100) / 100;
    }

    public static double roundOffTwoDecimalPlaces (double value) {
        // Same rounding on doubles through a long; halves round up, e.g. 0.125 gives 12.5, then
        // 13, then 0.13.
        return (double) Math.round(value * 100) / 100;
    }


    public static float roundOffThreeDecimalPlaces(Float value) {
        // Scaling by 1000 into an int saturates for values above about 2,147,483; e.g. 1.2345f
        // gives 1234.5, then 1235, then 1.235f.
        return (float) Math.round(value * 1000) / 1000;
    }

    public static void increaseFontSizeForPath(Spannable span, String path, float size) {
        //Index of the first occurrence of path
        int match = span.toString().indexOf(path);
        span.setSpan(new RelativeSizeSpan(size), match, match + path.length(),
                0);
    }

    public static SpannableString spanValue(String newString) {
        SpannableString spannableString = new SpannableString(newString);
        String[] words = newString.split(" ");
        // Covers the text up to the first space; a factor of 1f keeps that word at its current
        // size.
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, words[0].length(), 0);
        return spannableString;
    }

    public static void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public static void showAlertDialogForUpdatingAddres(Context context, String msg, int customid) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The OK action reaches the delivery screen through its static instance,
                        // so DeliveryFrag must be alive when the button is pressed; customid is
                        // passed through to choose the profile to edit.
                        DeliveryFrag.getInstance().openDirectEditProfileDialog(customid);

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    public static void putAcessToken(String token, Context context) {
        SharedPreferences.Editor editor = getAccessTokenreferences(context).edit();
        editor.putString(Constants.ACCESS_TOKEN, token);
        // commit writes synchronously, so the token is readable right after this returns.
        editor.commit();
    }

    public static String getAccessToken(Context context) {
        // Returns null until a token has been stored.
        return getAccessTokenreferences(context).getString(Constants.ACCESS_TOKEN, null);
    }

    public static SharedPreferences getAccessTokenreferences(Context context) {
        // A private file separate from the default preferences, so the clear in signOut leaves it
        // in place.
        return context.getSharedPreferences("access_token_pref", Activity.MODE_PRIVATE);
    }

    /**
     * Turns stored payment labels into display labels: the cash label becomes "Cash (COD)", and in
     * liter mode the check label becomes "Cheque". Replacement is by substring, so a list of
     * several payment types is converted in one call.
     */
    public static String cashToCod(Context context, String paymentType) {
        String unitType = sharedPrefData(context);
        if (paymentType.contains(context.getString(R.string.cash))) {
            paymentType = paymentType.replace(context.getString(R.string.cash), "Cash (COD)");
        }
        if (unitType.equalsIgnoreCase("Liters")) {
            if (paymentType.contains(context.getString(R.string.check))) {
                paymentType = paymentType.replace(context.getString(R.string.check), "Cheque");
            }
        }
        return paymentType;
    }

    /**
     * Reverses cashToCod so display text can be sent back as stored labels; the cheque step runs
     * only when allowedCOD is true.
     */
    public static String codToCash(Context context, String paymentType, Boolean allowedCOD) {
        if (paymentType.contains(context.getString(R.string.cash_cod))) {
            paymentType = paymentType.replace(context.getString(R.string.cash_cod), context.getString(R.string.cash));

        }
        if (allowedCOD) {
            if (paymentType.contains("Cheque")) {
                paymentType = paymentType.replace(context.getString(R.string.cheque), context.getString(R.string.check));
            }
        }
        return paymentType;
    }

    /**
     * Explains a coupon's conditions: each row for minimum quantity, fuel type or payment is made
     * visible only when the coupon supplies a value other than null or the text "null".
     */
    public static void showAlertDialogForPayment(Context context, Coupon coupon) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.payment_use_dialog);
        String unitType = sharedPrefData(context);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView dialog_body = (TextView) dialog.findViewById(R.id.text_dialog_message);
        LinearLayout ll_mian = (LinearLayout) dialog.findViewById(R.id.ll_details);
        LinearLayout ll_fuel = (LinearLayout) dialog.findViewById(R.id.ll_fuel);
        LinearLayout ll_pay = (LinearLayout) dialog.findViewById(R.id.ll_payment);
        TextView tv_fuel = (TextView) dialog.findViewById(R.id.tv_fuel_type);
        TextView tv_gallon_txt = (TextView) dialog.findViewById(R.id.min_gallon);
        TextView tv_gallon = (TextView) dialog.findViewById(R.id.tv_min_gallon);
        TextView tv_payment = (TextView) dialog.findViewById(R.id.tv_payment_type);
        String payment = "";
        if (coupon.getPayment() != null && !coupon.getPayment().equalsIgnoreCase("null")) {
            payment = coupon.getPayment();
        }
        String fuelType = "";
        if (coupon.getFuelTypeIds() != null && !coupon.getFuelTypeIds().equalsIgnoreCase("null")) {
            fuelType = coupon.getFuelTypeIds();
        }
        String min_gallon = "";
        if (coupon.getMinGallon() != null && !coupon.getMinGallon().equalsIgnoreCase("null")) {
            min_gallon = coupon.getMinGallon();
        }


        // A minimum quantity is shown only for per-gallon coupons; in liter mode both the label
        // and the unit word switch to liters.
        if (coupon.getType().equalsIgnoreCase("amount_per_gallon")) {
            if (min_gallon.length() > 0) {
                ll_mian.setVisibility(View.VISIBLE);
                tv_gallon_txt.setText(R.string.min_gallon);
                if (unitType.equalsIgnoreCase("Liters")) {
                    tv_gallon_txt.setText(R.string.min_liter);
                }
                tv_gallon.setText(coupon.getMinGallon() + " gallons");
                if (unitType.equalsIgnoreCase("Liters")) {
                    tv_gallon_txt.setText(R.string.min_liter);
                    tv_gallon.setText(coupon.getMinGallon() + " liters");
                }
            }
        }
        if (fuelType.length() > 0) {
            ll_fuel.setVisibility(View.VISIBLE);
            tv_fuel.setText(coupon.getFuelType());
        }
        if (payment.length() > 0) {
            ll_pay.setVisibility(View.VISIBLE);
            // Payment types pass through cashToCod so the dialog uses the same wording as the rest
            // of the app.
            tv_payment.setText(cashToCod(context, coupon.getPayment()));
        }
        dialog_body.setText(context.getString(R.string.payment_req));
        final Button ok = (Button) dialog.findViewById(R.id.btn_dialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Besides returning the "gallon_liter" setting, this refreshes the static sPerfs, sEdit and
     * gallonLiter fields; an unset value gives "", which matches neither "Gallons" nor "Liters".
     */
    private static String sharedPrefData(Context context) {

        sPerfs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPerfs.edit();
        gallonLiter = sPerfs.getString("gallon_liter", "");
        return gallonLiter;
    }

    public static String getPriceInfraction(Double price) {
        // Groups thousands and always shows two decimals, e.g. 1234.5 gives "1,234.50" and
        // 1234567.891 gives "1,234,567.89"; at most two fraction digits are kept.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setMinimumFractionDigits(2);
        return decimalFormat.format(price);
    }

    /**
     * Blocks the screen until OK is pressed, then replaces the current fragment with a new
     * HomeFrag; context must be a FragmentActivity.
     */
    public static void showAlertDialogForInternet(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button ok = (Button) dialog.findViewById(R.id.btn_dialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                navigateFrag((FragmentActivity) context, new HomeFrag());
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showAlertDialogForInternetHome(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button ok = (Button) dialog.findViewById(R.id.btn_dialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                IS_INTERNET_DIALOG_OPEN = false;
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        IS_INTERNET_DIALOG_OPEN = true;
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, so the CALL_PHONE permission must
     * already be granted or startActivity throws.
     */
    public static void callCompany(Activity activity, String phoneNo) {
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + phoneNo));
        activity.startActivity(call);
    }


    /**
     * Builds the card payment request: createTransactionRequest.transactionRequest holds the
     * charge type, amount, payer data and a final authorization indicator, while create_profile
     * and optional invoice notes sit at the top level. Returns null if any JSON step fails.
     */
    public static JSONObject getJsonRequestAuthorizeNetPayment(Context context, String amount, String cardNumber,
                                                               String expiDate, String securityCode, int customerId, String email, String notes,
                                                               boolean addInvoiceNotes, CardDetail cardDetail) {
        try {
            SharedPreferences mGcmPrefs = context.getSharedPreferences(Constants.GCM_PREF,
                    Context.MODE_PRIVATE);
            JSONObject mapObj = new JSONObject();
            JSONObject bodyObj = new JSONObject();
            JSONObject transactionRequestObj = new JSONObject();
            JSONObject payment = new JSONObject();
            JSONObject creditCardJson = new JSONObject();
            JSONObject customerObj = new JSONObject();
            JSONObject authorizationIndicatorTypeObj = new JSONObject();
            JSONObject profile = new JSONObject();


            transactionRequestObj.put("transactionType", "authCaptureTransaction");
            transactionRequestObj.put("amount", amount);

            // A saved card, recognised by a non-empty token, is charged through its stored profile
            // ids and create_profile "no"; otherwise the raw card number, expiry, code and
            // customer id and email are sent with create_profile "yes".
            if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getToken())) {
                JSONObject paymentProfile = new JSONObject();

                paymentProfile.put("paymentProfileId", cardDetail.getCustPaymentProfieId());
                profile.put("customerProfileId", cardDetail.getProfieId());
                profile.put("paymentProfile", paymentProfile);

                transactionRequestObj.put("profile", profile);
                mapObj.put("create_profile", "no");
            } else {
                creditCardJson.put("cardNumber", cardNumber);
                creditCardJson.put("expirationDate", expiDate);
                creditCardJson.put("cardCode", securityCode);
                customerObj.put("id", customerId);
                customerObj.put("email", email);
                transactionRequestObj.put("customer", customerObj);
                payment.put("creditCard", creditCardJson);
                transactionRequestObj.put("payment", payment);
                mapObj.put("create_profile", "yes");
            }

            authorizationIndicatorTypeObj.put("authorizationIndicator", "final");
            transactionRequestObj.put("authorizationIndicatorType", authorizationIndicatorTypeObj);
            bodyObj.put("transactionRequest", transactionRequestObj);
            mapObj.put("createTransactionRequest", bodyObj);
            // payment_notes and payment_type "App" are added only on request, so the same builder
            // serves charges with and without invoice notes.
            if (addInvoiceNotes) {
                mapObj.put("payment_notes", notes);
                mapObj.put("payment_type", "App");
            }
            return mapObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String utcToLocalDate(String date) {
        // Only a "+hh:mm" style offset is cut off and replaced by "Z"; the remaining clock time is
        // then read as UTC.
        if(date.contains("+")) {
            String[] rawDate = date.split("[+]");
            Log.i("RawDate", ""+rawDate[0]);
            date = rawDate[0]+"Z";

        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dayString = "";
        try {
            // The pattern requires a fraction after the seconds, so a timestamp without ".SSS"
            // fails to parse and "" is returned; output is "MM/dd/yyyy hh:mm a" in the device
            // zone.
            Date date1 = simpleDateFormat.parse(toMillis(date));
            SimpleDateFormat sdfEdited = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            sdfEdited.setTimeZone(TimeZone.getDefault());
            dayString = sdfEdited
                    .format(date1);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayString;
    }

    public static File setImagetPath(Intent intent, Context context) {
        File imagePath;

        // A millisecond timestamp keeps each capture's file name distinct across calls.
        String imageName = new Date().getTime() + ".jpeg";
        File parentFolder = new File(context.getFilesDir(), Constants.PARENT_FOLDER);
        if (!parentFolder.exists()) {
            parentFolder.mkdir();
        }
        imagePath = new File(parentFolder, imageName);
        // The read grant lets the receiving camera app open the content uri placed in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        //Storing image in custom directory which based on FileProvider context provider for particular package as authority
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileManager(context, imageName));
        return imagePath;
    }

    public static Uri getFileManager(Context context, String imageName) {

        // An empty builder installs a VM policy with no checks, replacing whatever policy was set
        // before, for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The authority passed below must equal the FileProvider authority declared in the
        // manifest, and the file must lie under a path it exposes, or getUriForFile throws
        // IllegalArgumentException.
        String filePath = context.getFilesDir() + Constants.PARENT_FOLDER;
        // use FileProvide for getting secure path of particular authority and filePath
        return FileProvider.getUriForFile(context, "com.example.orderfuel.provider", new File(filePath + "/" + imageName));
    }


    public static void getVersionName(Object json, Context context) throws PackageManager.NameNotFoundException {
        addHeader(json, context);
    }

    /**
     * json must be an Apache HTTP request message, otherwise the cast throws ClassCastException;
     * the header carries the token stored by putAcessToken. The package lookup can throw
     * NameNotFoundException, which callers must handle.
     */
    public static void addHeader(Object json, Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        ((AbstractHttpMessage) json).addHeader("Authorization", "Bearer " + Utils.getAccessToken(context));

    }

    public static void getVersionNameSignup(Object json, Context context) throws PackageManager.NameNotFoundException {
        addSignUpHeader(json, context);

    }


    public static void addSignUpHeader(Object json, Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

    }

    /**
     * Unlike isConnected, this scans every network the device reports and returns true if any is
     * in the CONNECTED state; a null context or any failure gives false.
     */
    public static boolean isConnectedToInternet(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {

                    NetworkInfo[] info = connectivity.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++)
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


}

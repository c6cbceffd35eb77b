/*
 * Collects values shared across the app as static fields: the login endpoint built from one base
 * address, key names for preferences and server settings, request codes and a few runtime
 * settings. Fields not marked final, such as QUANTITY, CURRENT_FRAGMENT and COMPANY_ID, can be
 * reassigned anywhere, and the new value is then seen by every class that reads them.
 */
package com.welnelor;

public class Constants {

    public static final String DOMAIN_URL="https://portal.example/";
    /**
     * Built by plain concatenation, so DOMAIN_URL must keep its trailing slash for the path to
     * join correctly.
     */
    public static final String LOGIN_API_URL = DOMAIN_URL + "api/v2/customers/sign_in";
    /**
     * Mutable and shared by every class in the process; the value goes back to 0 when the process
     * restarts, as plain static fields are not saved.
     */
    public static int QUANTITY = 0;

    public static int CURRENT_FRAGMENT = 0;
    public static final String MY_RECEIVER_ACTION = "action";
    public static int NOTIFICATION_ID = 101;
    public static String DEVICE_TOKEN = "device_tokens";
    public static String CUSTOMER_INFO = "customer_info";
    public static final String DELIVERY_DAY = "delivery_days";
    public static final String DELIVERY_DATE = "delivery_scheduled";
    public static final String DELIVERY_DATE_LABEL = "delivery_date_label";
    public static String PAYMENT_TYPE = "payment_type";
    public static String PAYMENT = "payment_card_type";
    public static final String INVOICE_ORDER = "order_invoice_title";

    public static final String ACCESS_TOKEN_PREF = "access_token_pref";

    public static final String CHECK_LABLE = "cheque_label";
    public static final String PAYMENT_LABLE = "payment_label";
    public static final String ANNOUNCEMENT_MSG = "order_announcement_message";


    public static final String INVOICE_TITLE = "invoice_title";
    public static final String INVOICE_NOTE_ENABLED = "invoice_note_enabled";
    /**
     * IS_FIRST_TIME and IS_DEVICE_TOKEN are key names, not flags; the flag values live wherever
     * they are stored under these keys.
     */
    public static String IS_FIRST_TIME = "is_first_time";
    public static String IS_DEVICE_TOKEN = "is_device_token";

    public static String DEVICE_ID = "device_id";

    public static final String TYPE = "type";
    public static String MESSAGE = "message";

    public static final String CUSTOMER_APPROVED = "customer_approved";
    public static final String CUSTOMER_VERIFICATION = "customer_verification";


    /**
     * DELIVERY_ZIP below holds the same key text, so both names address the same stored entry
     * wherever they are used as keys.
     */
    public static final String DELIVERY_LOCATION = "delivery_location";

    //gallon or litre
    public static String GALLON_LITER = "gallon_liter";
    //Fuel_TYPE
    public static String FUEL_TYPE = "fuel_type";
    //Fuel_PRICE
    public static String FUEL_PRICE_SELECTION = "fuel_price_enabled";
    public static String FUEL_DELIVERY = "fuel_delivery";
    public static String STRIP_KEY = "stripe_publish_key";
    //Tank Gauge Reading
    public static String TANK_GAUGE = "tank_gauge_reading";
    public static String RADIO_BUTTON_OPTIONS = "tank_reading_values";

    //Current Tank Location
    public static String TANK_LOCATION = "tank_fill_location";
    private static boolean IS_PREVIOUS_DATA = false;

    //Delivery Fee
    public static String DELIVERY_FEE = "delivery_fee";
    //Delivery Tax
    public static String DELIVERY_TAX = "delivery_tax";

    // Cylinder Tank Value and fee


    public static String DELIVERY_LARGE_CYLINDER_FEE = "large_cylinder_fee";
    public static String DELIVERY_SMALL_CYLINDER_FEE = "small_cylinder_fee";

    public static String FUEL_CYLINDER_TANK = "fuel_cylinder_tank";
    public static String PROPANE_TANK_SIZE = "propane_tank_size";
    public static String TANK_SIZE = "tank_size";

    public static String EXISTING_CUSTOMER_QUESTION = "existing_customer_question";
    public static String NEW_CUSTOMER_QUESTION = "new_customer_question";

    //Fuel Additive
    public static final Boolean FUEL_ADDITIVE = false;

    /**
     * Sent by ChooseProductFragment as the company parameter of both the fuel cylinder and product
     * requests; being non-final, a reassignment changes every later request.
     */
    public static String COMPANY_ID = "180";

    public static String ACCESS_TOKEN = "access_token";

    public static String DELIVERY_ZIP = "delivery_location";

    public static String MINIMUM_GALLONS = "minimum_gallons";
    public static String SPLUNK_API_KEY = "YOUR_SPLUNK_API_KEY";

    public static int IMAGE_SIZE = 400;

    public static String COLOR_STRUCTURE = "color_structure";

    public static String CROSS_ROAD = "cross_road";

    public static String SIDE_ROAD = "side_road";

    public static String FILL_LOCATION_ROAD = "fill_location_road";

    public static final String CUSTOMER_OFFER = "custom_offer";

    public static final String SAME_DAY_DELIVERY= "same_day_delivery";

    public static  String VISIT_US = "https://supplier.example/ ";
    public static final String VISIT_US_LABEL= "visit_us_label";
    public static final String ZIP_ENABLE="zip_enabled";
    public static final String ZIP_CODE_MESSAGE_LABLE="zip_code_message";
    public static final String SAME_DAY_DELIVERY_FEE= "same_day_delivery_fee";
    public static final String SAME_DAY_FEE_NAME= "same_day_fee_name";
    public static final String SAME_DAY_FEE_AMOUNT= "same_day_fee_amount";

    /**
     * Distinct values so that results for each request code can be told apart.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_READ_PHONE_STATE = 113;
    public static final String DIVISIONS = "divisions";
    public static String GCM_DEVICE_TOKEN = "gcm_token";
    public static String GCM_PREF = "gcm_pref";
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static String CONNECTION = "No internet";
    /**
     * Has slashes at both ends, so it can sit between a base directory path and a file name
     * without adding separators.
     */
    public static String PARENT_FOLDER = "/OrderPropane/";
}

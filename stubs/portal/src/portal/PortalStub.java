/*
 * Serves the portal's JSON API over HTTPS from a single Undertow server per JVM, with every table
 * held as Gson objects in memory and rebuilt from the seed file by reload. Each request body is
 * read whole and then routed under the instance lock. The path becomes a key such as "GET
 * delivery_addresses/#", with its numeric segments collected as ids. The key is checked against
 * the bearer-token map and dispatched by handle to a method that reads or changes the lists. The
 * static hooks call start and take the same lock, so tests can act between requests.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.undertow.Undertow;
import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.BlockingHandler;
import io.undertow.util.HeaderMap;
import io.undertow.util.Headers;
import io.undertow.util.MultipartParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the fuel company's customer portal: the HTTPS API that the app reaches under every
 * https://*.example host it names (stubs/hosts maps them to 127.0.0.1). It serves HTTPS on
 * 127.0.0.1:443 with target/portal.jks (stubs/portal/make-keystore.sh) and keeps its state in
 * memory, seeded from stubs/portal/seed.json (the catalog, settings and two customers, with the orders
 * the first one placed and a message).
 * <p>
 * Hooks for tests (the test runner keeps this package out of Robolectric's sandbox, so there is
 * one server per JVM): {@link #start()}, {@link #stop()}, {@link #reset()} back to the seed;
 * {@link #lastCode(String)} is the mail/SMS stand-in, the last verification code sent to a
 * customer's email or phone; {@link #setPaid(boolean)} makes card charges go through, which the
 * billing stand-in otherwise declines (reset() sets it back to unpaid); {@link #deliver(String)} is
 * the company's side delivering a customer's order; {@link #setCompanySetting(String, String)}
 * changes one company setting (such as the payment gateway) until reset().
 */
public final class PortalStub implements HttpHandler {

    private static PortalStub running;
    private static final String PASSWORD = "portal-stub";
    private static final Pattern TOKEN = Pattern.compile("\\[\\]|[^\\[\\]]+");
    private static final Set<String> PUBLIC = Set.of("GET company_details", "POST device_tokens", "POST customers/sign_in",
            "POST customers/reset_password", "POST customers/update_password", "POST customers/reset_code",
            "POST customers/resend_code", "POST customers/verify_registered_email", "POST customers/existing_sign_up",
            "POST customers/sign_up", "PUT customers/#/update_customer_address", "GET home_theme", "GET company_detail",
            "GET county_states", "GET vehicle_sizes", "GET address_types", "GET address_vehicle_data", "GET fuel_types");

    private final Undertow server;
    private final Random random = new Random();
    private JsonObject seed;
    private List<JsonObject> customers, addresses, orders, messages, cards;
    private Map<String, List<JsonObject>> records;
    private Map<String, Integer> tokens;
    private Map<Integer, String> codes;
    private Map<Integer, Set<Integer>> claims;
    private Map<String, byte[]> uploads;
    private int seq;
    private boolean paid;

    private PortalStub() throws Exception {
        reload();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("portal.keystore", "target/portal.jks"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = Undertow.builder().addHttpsListener(Integer.getInteger("portal.port", 443), "127.0.0.1", ssl)
                .setHandler(new BlockingHandler(this)).build();
        server.start();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (running != null) return;
        try {
            running = new PortalStub();
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop();
        running = null;
    }

    /** Forgets everything since the seed, and sets charges back to unpaid. */
    public static void reset() {
        start();
        synchronized (running) {
            running.reload();
        }
    }

    /** Whether card charges go through; the default is unpaid (declined). */
    public static void setPaid(boolean isPaid) {
        start();
        synchronized (running) {
            running.paid = isPaid;
        }
    }

    /** Sets a company setting to a JSON value, e.g. ("payment_card_type", "stripe") or ("payment_type", "[Cash]"). */
    public static void setCompanySetting(String key, String json) {
        start();
        synchronized (running) {
            running.company().getAsJsonObject("company_setting").add(key, JsonParser.parseString(json));
        }
    }

    /** The last verification code sent to the customer with this email or phone, or null. */
    public static String lastCode(String emailOrPhone) {
        start();
        synchronized (running) {
            JsonObject customer = running.customerByLogin(emailOrPhone);
            return customer == null ? null : running.codes.get(id(customer));
        }
    }

    /** The company's driver delivers the newest open order of the customer with this email or phone. */
    public static void deliver(String emailOrPhone) {
        start();
        synchronized (running) {
            JsonObject customer = running.customerByLogin(emailOrPhone);
            for (JsonObject order : running.ordersOf(customer)) {
                if (s(order, "status").equals("Open")) {
                    running.deliver(customer, order);
                    return;
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Portal stand-in serving https://127.0.0.1:" + Integer.getInteger("portal.port", 443));
        Thread.currentThread().join();
    }

    private void reload() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("portal.seed", "stubs/portal/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the portal seed", e);
        }
        customers = new ArrayList<>();
        addresses = new ArrayList<>();
        orders = new ArrayList<>();
        messages = new ArrayList<>();
        cards = new ArrayList<>();
        records = new HashMap<>();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        claims = new HashMap<>();
        uploads = new HashMap<>();
        seq = 1000;
        paid = false;
        for (JsonObject customer : list(seed.get("customers"))) {
            for (JsonObject address : list(customer.remove("delivery_addresses"))) {
                address.addProperty("_customer", id(customer));
                addresses.add(stamp(address));
                list(address.get("fuel_tanks")).forEach(PortalStub::stamp);
                list(address.get("cylinder_tanks")).forEach(PortalStub::stamp);
            }
            customers.add(stamp(customer));
            list(customer.remove("_orders")).forEach(order -> placeOrder(customer, order));
            list(customer.remove("_messages")).forEach(m -> notify(customer, s(m, "notes"), s(m, "reference_type"), "_coupon", i(m.get("_coupon"))));
        }
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) throws Exception {
        byte[] body = exchange.getInputStream().readAllBytes();
        Object[] reply;
        synchronized (this) {
            try {
                reply = route(exchange, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Object[]{500, obj("message", "Server error: " + e)};
            }
        }
        exchange.setStatusCode((Integer) reply[0]);
        boolean bytes = reply[1] instanceof byte[];
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, bytes ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.getOutputStream().write(bytes ? (byte[]) reply[1] : reply[1].toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object[] route(HttpServerExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestPath().replaceAll("/+", "/").replaceFirst("^/(api/v2/)?", "");
        if (path.startsWith("uploads/")) {
            byte[] file = uploads.get(path.substring(8));
            return file == null ? new Object[]{404, obj("message", "Not found")} : new Object[]{200, file};
        }
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(exchange.getRequestMethod().toString()).append(' ');
        for (String part : path.split("/")) {
            if (part.matches("\\d+")) {
                ids.add(Integer.parseInt(part));
                part = "#";
            }
            key.append(part).append('/');
        }
        String route = key.substring(0, key.length() - 1);
        if (route.matches("\\w+ companies/#/.*")) {
            if (ids.remove(0) != id(company())) return new Object[]{404, obj("message", "Company not found")};
            route = route.replaceFirst("companies/#/", "");
        }
        String auth = exchange.getRequestHeaders().getFirst(Headers.AUTHORIZATION);
        String token = auth == null ? "null" : auth.replaceFirst("^Bearer ", "").trim();
        JsonObject me = customerById(tokens.getOrDefault(token, -1));
        // Tokens exist only in the in-memory map that sign-in and password update fill, and reload
        // empties it. A token issued before a reset, stop or new JVM is therefore refused here
        // with 422, even on a public route.
        if (me == null && (!token.equals("null") || !PUBLIC.contains(route))) {
            return new Object[]{422, obj("status", "unprocessable_entity", "message", "Invalid Authorization Token")};
        }
        String type = exchange.getRequestHeaders().getFirst(Headers.CONTENT_TYPE);
        JsonObject p = type != null && type.startsWith("multipart/") ? multipart(exchange, type, body)
                : body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> q = new HashMap<>();
        exchange.getQueryParameters().forEach((k, v) -> q.put(k, v.getFirst()));
        Object reply = handle(route, ids, p, q, me);
        return reply == null ? new Object[]{404, obj("message", "Not found")}
                : reply instanceof Object[] ? (Object[]) reply : new Object[]{200, reply};
    }

    /** Reads a multipart form into nested params the way the portal's framework does. */
    private JsonObject multipart(HttpServerExchange exchange, String type, byte[] body) throws Exception {
        JsonObject params = new JsonObject();
        String boundary = Headers.extractQuotedValueFromHeader(type, "boundary");
        MultipartParser.ParseState state = MultipartParser.beginParse(exchange.getConnection().getByteBufferPool(),
                new MultipartParser.PartHandler() {
                    HeaderMap headers;
                    ByteArrayOutputStream data;

                    public void beginPart(HeaderMap partHeaders) {
                        headers = partHeaders;
                        data = new ByteArrayOutputStream();
                    }

                    public void data(ByteBuffer buffer) {
                        while (buffer.hasRemaining()) data.write(buffer.get());
                    }

                    public void endPart() {
                        String disposition = headers.getFirst(Headers.CONTENT_DISPOSITION);
                        String value = new String(data.toByteArray(), StandardCharsets.UTF_8);
                        if (Headers.extractQuotedValueFromHeader(disposition, "filename") != null) {
                            value = upload(data.toByteArray());
                        }
                        param(params, Headers.extractQuotedValueFromHeader(disposition, "name"), value);
                    }
                }, boundary.getBytes(StandardCharsets.UTF_8), "UTF-8");
        state.parse(ByteBuffer.wrap(body));
        return params;
    }

    /** Puts one form field such as a[b][][c] into the params: [] starts a new element when the last one has the key. */
    private static void param(JsonObject root, String name, String value) {
        List<String> keys = new ArrayList<>();
        Matcher m = TOKEN.matcher(name);
        while (m.find()) keys.add(m.group().equals("[]") ? "" : m.group());
        JsonElement current = root;
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            boolean last = i == keys.size() - 1;
            if (k.isEmpty()) {
                JsonArray array = current.getAsJsonArray();
                if (last) {
                    array.add(value);
                    return;
                }
                JsonElement tail = array.size() == 0 ? null : array.get(array.size() - 1);
                if (tail == null || !tail.isJsonObject() || tail.getAsJsonObject().has(keys.get(i + 1))) {
                    tail = new JsonObject();
                    array.add(tail);
                }
                current = tail;
            } else if (last) {
                current.getAsJsonObject().addProperty(k, value);
            } else {
                boolean array = keys.get(i + 1).isEmpty();
                JsonElement child = current.getAsJsonObject().get(k);
                if (child == null || (array ? !child.isJsonArray() : !child.isJsonObject())) {
                    child = array ? new JsonArray() : new JsonObject();
                    current.getAsJsonObject().add(k, child);
                }
                current = child;
            }
        }
    }

    private Object handle(String route, List<Integer> ids, JsonObject p, Map<String, String> q, JsonObject me) {
        int id = ids.isEmpty() ? 0 : ids.get(0);
        switch (route) {
            case "GET company_details": return companyDetails();
            case "GET home_theme": return obj("theme", s(seed, "theme"));
            case "GET company_detail": return obj("company_setting", companySetting(), "divisions", seed.get("divisions"));
            case "GET county_states": return seed.get("county_states");
            case "GET vehicle_sizes": return seed.get("vehicle_sizes");
            case "GET address_types": return seed.get("address_types");
            case "GET address_vehicle_data": return obj("data", obj("states", seed.get("county_states"),
                    "address_types", seed.get("address_types"), "vehicle_tanks", seed.get("vehicle_sizes")));
            case "GET divisions": return obj("divisions", divisionsOut());
            case "GET fuel_types": return obj("fuel_types", seed.get("fuel_types"),
                    "propotional_fuel_prices", seed.get("propotional_fuel_prices"), "range_fuel_prices", seed.get("range_fuel_prices"));
            case "GET propane_cylinders": return seed.get("propane_cylinders");
            case "GET fuel_cylinders": return strip(seed.get("fuel_cylinders"), "products");
            case "GET fuel_cylinders/#/products": {
                JsonObject cylinder = byId(list(seed.get("fuel_cylinders")), id);
                return cylinder == null ? null : cylinder.get("products");
            }
            case "POST device_tokens": return record("device_tokens", obj(p, "device_token"), "Successfully Registered");
            case "POST customers/sign_in": return signIn(obj(p, "customer"));
            case "POST customers/reset_password":
            case "POST customers/reset_code":
            case "POST customers/resend_code": return sendCode(s(p, "email"), route.endsWith("reset_password"));
            case "POST customers/update_password": return updatePassword(p);
            case "POST customers/verify_registered_email": return verify(p);
            case "POST customers/existing_sign_up": return existingSignUp(obj(p, "customer"));
            case "POST customers/sign_up": return signUp(obj(p, "customer"));
            case "PUT customers/#/update_customer_address": return updateCustomer(customerById(id), p);
            case "GET customers/#": return id == id(me) ? obj("customer", customerOut(me)) : null;
            case "GET delivery_addresses": {
                JsonArray all = new JsonArray();
                addressesOf(me).forEach(a -> all.add(addressOut(a)));
                return all;
            }
            case "GET delivery_addresses/#": {
                JsonObject address = address(me, id);
                return address == null ? null : obj("delivery_address", addressOut(address));
            }
            case "POST delivery_addresses":
            case "PUT delivery_addresses/#": return saveAddress(me, id, obj(p, "delivery_address"));
            case "DELETE delivery_addresses/#": {
                JsonObject address = address(me, id);
                if (address == null) return null;
                addresses.remove(address);
                return obj("message", "Delivery address deleted successfully.");
            }
            case "GET zone_prices/address_zone_prices": {
                JsonObject address = address(me, i(q.get("address_id")));
                return address == null ? obj("message", "Address not found") : obj("zone_price", zone(address));
            }
            case "POST taxes/calculate_taxes": return calculateTaxes(me, p);
            case "GET coupons": return coupons(me);
            case "GET coupons/search": {
                for (JsonObject coupon : list(seed.get("coupons"))) {
                    if (s(coupon, "code").equalsIgnoreCase(nz(q.get("coupon_code")).trim())) {
                        JsonArray found = new JsonArray();
                        found.add(strip(coupon, null));
                        return found;
                    }
                }
                return obj("message", "Invalid coupon code.");
            }
            case "POST coupons/claim_coupon": return claim(me, byId(list(seed.get("coupons")), i(p.get("coupon_id"))));
            case "POST order_deliveries/apply_promo": return applyPromo(p);
            case "POST order_deliveries": return placeOrder(me, p);
            case "GET order_deliveries": return page(ordersOf(me), i(q.get("page")));
            case "GET order_deliveries/#": return byId(ordersOf(me), id);
            case "GET quotes": {
                List<JsonObject> quotes = new ArrayList<>();
                list(seed.get("quotes")).stream().filter(x -> i(x.get("customer_id")) == id(me)).forEach(quotes::add);
                return page(quotes, i(q.get("page")));
            }
            case "GET messages": return obj("messages", messagesOut(me));
            case "POST feed_backs": return record("feed_backs", obj(p, "feed_back"), "Thank you for your feedback.");
            case "POST contact_details": return record("contact_details", obj(p, "contact_detail"),
                    "Thank you for contacting us. We will get back to you shortly.");
            case "POST service_requests": return record("service_requests", obj(p, "service_request"),
                    "Your service request has been submitted.");
            case "GET payments/customer_card_details": return cardConnectCards(me);
            case "GET payments/fetch_card_details": return authorizeNetProfile(me);
            case "POST payments/create_profile": return createProfile(me, obj(p, "payment_history"));
            case "POST payments/deduct_payment": return deductPayment(me, obj(p, "payment_history"), p);
            case "DELETE payments/remove_card":
            case "DELETE payments/remove_card_detail": return removeCard(me, p);
            case "POST payments/deduct_authorize_payment": return deductAuthorizeNet(me, p);
            case "POST payments/deduct_stripe_payment": return deductStripe(me, p);
            case "GET stripe_cards": {
                JsonArray data = new JsonArray();
                cardsOf(me, "stripe").forEach(c -> data.add(strip(c, null)));
                return obj("object", "list", "data", data);
            }
            case "POST stripe_cards": return addStripeCard(me, s(p, "token"));
            case "POST stripe_cards/delete": {
                JsonObject card = null;
                for (JsonObject c : cardsOf(me, "stripe")) if (s(c, "id").equals(s(p, "id"))) card = c;
                if (card == null) return new Object[]{404, obj("error", obj("message", "No such card"))};
                cards.remove(card);
                return obj("id", s(card, "id"), "deleted", true);
            }
            default: return null;
        }
    }

    private JsonObject company() {
        return seed.getAsJsonObject("company");
    }

    /** The company settings, with the delivery zips of the divisions filled in. */
    private JsonObject companySetting() {
        JsonObject setting = company().getAsJsonObject("company_setting").deepCopy();
        JsonArray zips = new JsonArray();
        JsonArray divisions = new JsonArray();
        for (JsonObject division : list(seed.get("divisions"))) {
            zips.addAll(division.getAsJsonArray("delivery_location"));
            divisions.add(obj("id", id(division), "delivery_location", division.get("delivery_location")));
        }
        setting.add("delivery_location", zips);
        setting.add("divisions", divisions);
        return setting;
    }

    private JsonObject companyDetails() {
        JsonObject company = company().deepCopy();
        company.add("company_setting", companySetting());
        return obj("company", company, "sub_companies", seed.get("sub_companies"));
    }

    /** The divisions, with delivery_days as the dates (yyyy-MM-dd) of the next two weeks on the weekdays each delivers. */
    private JsonArray divisionsOut() {
        JsonArray out = seed.getAsJsonArray("divisions").deepCopy();
        for (JsonObject division : list(out)) {
            JsonObject setting = division.getAsJsonObject("division_setting");
            JsonObject days = new JsonObject();
            Calendar day = Calendar.getInstance();
            for (int k = 0; k < 14; k++, day.add(Calendar.DATE, 1)) {
                String weekday = new SimpleDateFormat("EEEE", Locale.US).format(day.getTime()).toLowerCase(Locale.US);
                if (b(obj(setting, "delivery_days"), weekday)) days.addProperty(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), true);
            }
            setting.add("delivery_days", days);
        }
        return out;
    }

    private JsonObject divisionForZip(String zip) {
        for (JsonObject division : list(seed.get("divisions"))) {
            for (JsonElement z : division.getAsJsonArray("delivery_location")) if (z.getAsString().equals(zip)) return division;
        }
        return null;
    }

    private boolean zipServed(String zip) {
        return !"true".equals(s(company().getAsJsonObject("company_setting"), "zip_enabled")) || divisionForZip(zip) != null;
    }

    private JsonObject zone(JsonObject address) {
        List<JsonObject> zones = list(seed.get("zones"));
        for (JsonObject zone : zones) {
            for (JsonElement z : zone.getAsJsonArray("zip_codes")) {
                if (z.getAsString().equals(s(address, "zip_code"))) return zone.getAsJsonObject("zone_price");
            }
        }
        return zones.get(0).getAsJsonObject("zone_price");
    }

    private JsonObject customerById(int id) {
        return byId(customers, id);
    }

    private JsonObject customerByLogin(String login) {
        String text = nz(login).trim();
        String digits = text.replaceAll("\\D", "");
        for (JsonObject c : customers) {
            if (s(c, "email").equalsIgnoreCase(text) || (!text.contains("@") && !digits.isEmpty()
                    && s(c, "phone_number").replaceAll("\\D", "").equals(digits))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject customerOut(JsonObject customer) {
        JsonObject out = strip(customer, null);
        JsonArray all = new JsonArray();
        String ownedBy = "";
        for (JsonObject address : addressesOf(customer)) {
            all.add(addressOut(address));
            for (JsonObject tank : list(address.get("fuel_tanks"))) if (ownedBy.isEmpty()) ownedBy = s(tank, "tank_owned_by");
        }
        out.add("delivery_addresses", all);
        out.addProperty("tank_owned_by", ownedBy);
        return out;
    }

    private JsonObject signIn(JsonObject body) {
        JsonObject customer = customerByLogin(s(body, "email"));
        if (customer == null || s(customer, "_password").isEmpty() || !s(customer, "_password").equals(s(body, "password"))) {
            return obj("status", "unprocessable_entity", "message", "Invalid email/phone number or password.");
        }
        if (!b(customer, "_verified")) {
            return obj("status", "unprocessable_entity", "message", "Please verify your account with the code we sent you.");
        }
        return obj("message", "Successfully logged in", "access_token", newToken(customer), "customer", customerOut(customer));
    }

    private String newToken(JsonObject customer) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, id(customer));
        return token;
    }

    /** The mail/SMS stand-in: keeps the new code where lastCode finds it. */
    private void sendCode(JsonObject customer) {
        // No email or text message is sent. The six-digit code is only stored per customer id for
        // lastCode to read, replacing any earlier code, although the replies say a code has been
        // sent.
        codes.put(id(customer), String.format("%06d", random.nextInt(1000000)));
    }

    private JsonObject sendCode(String login, boolean withEmail) {
        JsonObject customer = customerByLogin(login);
        if (customer == null) return obj("message", "Email or Phone number does not exist.");
        sendCode(customer);
        JsonObject reply = obj("message", "Verification code has been sent to your email or phone number.");
        if (withEmail) reply.addProperty("email", s(customer, "email"));
        return reply;
    }

    /** Checks and uses up the customer's code; null when it matches. */
    private String codeError(JsonObject customer, String code) {
        if (customer == null) return "Email or Phone number does not exist.";
        if (!codes.containsKey(id(customer)) || !codes.get(id(customer)).equals(nz(code).trim())) return "Invalid verification code.";
        codes.remove(id(customer));
        return null;
    }

    private JsonObject updatePassword(JsonObject p) {
        JsonObject customer = customerByLogin(s(p, "email"));
        if (s(p, "password").trim().isEmpty()) return obj("message", "Password can't be blank.");
        String error = codeError(customer, s(p, "code"));
        if (error != null) return obj("message", error);
        customer.addProperty("_password", s(p, "password"));
        customer.addProperty("_verified", true);
        return obj("message", "Your password has been updated.", "access_token", newToken(customer), "customer", customerOut(customer));
    }

    private JsonObject verify(JsonObject p) {
        JsonObject customer = customerByLogin(s(p, "email"));
        String error = codeError(customer, s(p, "code"));
        if (error != null) return obj("message", error);
        customer.addProperty("_verified", true);
        return obj("message", "Your account has been verified. Please login.", "customer", customerOut(customer));
    }

    private JsonObject existingSignUp(JsonObject body) {
        JsonObject customer = customerByLogin(s(body, "email"));
        if (customer == null) return obj("message", "Email or Phone number does not exist. Please register as a New Customer");
        JsonObject contact = obj("email", s(customer, "email"), "phone_number", s(customer, "phone_number"));
        if (!s(customer, "_password").isEmpty()) {
            // An account signed up but not verified yet gets a new code and goes back to verification.
            boolean unverified = !b(customer, "_verified");
            if (unverified) sendCode(customer);
            return obj("message", "Your account has been successfully created. Please login.", "customer", contact, "verification_code", unverified);
        }
        sendCode(customer);
        return obj("message", "Verification code is sent on email or phone number", "customer", contact);
    }

    private JsonObject signUp(JsonObject c) {
        String email = s(c, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("message", "Please enter a valid email.");
        if (customerByLogin(email) != null) return obj("message", "Email has already been taken.");
        if (s(c, "password").isEmpty() || !s(c, "password").equals(s(c, "confirm_password"))) {
            return obj("message", "Password and confirm password do not match.");
        }
        JsonObject place = obj(obj(c, "delivery_address_details"), "delivery_address");
        if (!zipServed(s(place, "zip_code"))) return obj("message", s(company().getAsJsonObject("company_setting"), "zip_code_message"));
        JsonObject division = divisionForZip(s(place, "zip_code"));
        JsonObject customer = stamp(obj("id", ++seq, "email", email, "account_number", "", "sub_account_number", "", "discount", "0",
                "handler_id", "", "price_differential", "0.00", "company_id", id(company()), "payment_type", new JsonArray(),
                "division_id", division == null ? id(list(seed.get("divisions")).get(0)) : id(division),
                "_password", s(c, "password"), "_verified", false));
        copy(c, customer, "name", "phone_number", "country_code", "street", "city", "state", "zip", "location", "customer_type", "company_name");
        customers.add(customer);
        JsonObject tanks = obj(place, "fuel_tanks_attributes");
        List<JsonObject> attachments = new ArrayList<>();
        leaves(c.get("attachments_attributes"), attachments);
        for (JsonObject attachment : attachments) {
            JsonObject tank = obj(tanks, String.valueOf(i(s(attachment, "reference_type").replaceAll("\\D", "")) - 1));
            if (!s(attachment, "avatar").isEmpty()) tank.addProperty("avatar", s(attachment, "avatar"));
        }
        JsonObject address = newAddress(customer, place);
        saveTanks(address, "fuel_tanks", obj(obj(place, "0"), "fuel_tanks_attributes"));
        sendCode(customer);
        return obj("message", "Verification code has been sent to your email or phone number.", "email", email);
    }

    private JsonObject updateCustomer(JsonObject customer, JsonObject p) {
        if (customer == null) return obj("message", "Email or Phone number does not exist.");
        if (!b(customer, "_verified")) return obj("message", "Please verify your account with the code we sent you.");
        JsonObject c = obj(p, "customer");
        for (String field : new String[]{"name", "phone_number", "country_code", "street", "city", "state", "zip", "location",
                "customer_type", "company_name"}) {
            if (!s(c, field).isEmpty()) customer.addProperty(field, s(c, field));
        }
        if (!s(c, "password").isEmpty() && s(c, "password").equals(s(c, "confirm_password"))) {
            customer.addProperty("_password", s(c, "password"));
        }
        for (JsonObject place : items(c.get("delivery_addresses_attributes"))) {
            JsonObject address = address(customer, i(place.get("id")));
            if (address == null) newAddress(customer, place);
            else updateAddress(address, place);
        }
        stamp(customer);
        return obj("message", "Account updated. Please login to your account");
    }

    private List<JsonObject> addressesOf(JsonObject customer) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : addresses) if (i(a.get("_customer")) == id(customer)) mine.add(a);
        return mine;
    }

    private JsonObject address(JsonObject customer, int id) {
        return byId(addressesOf(customer), id);
    }

    private JsonObject addressOut(JsonObject address) {
        JsonObject out = strip(address, null);
        for (JsonObject tank : list(out.get("cylinder_tanks"))) {
            JsonObject cylinder = byId(list(seed.get("propane_cylinders")), i(tank.get("propane_cylinder_id")));
            tank.addProperty("tank_size", cylinder == null ? "" : s(cylinder, "tank_size"));
            tank.addProperty("fuel_type_price", cylinder == null ? "" : s(cylinder, "price"));
        }
        return out;
    }

    private Object saveAddress(JsonObject me, int id, JsonObject place) {
        if (place.has("zip_code") && !zipServed(s(place, "zip_code"))) {
            return obj("message", s(company().getAsJsonObject("company_setting"), "zip_code_message"));
        }
        JsonObject address = id == 0 ? newAddress(me, place) : address(me, id);
        if (address == null) return null;
        if (id != 0) updateAddress(address, place);
        return obj("delivery_address", addressOut(address));
    }

    private JsonObject newAddress(JsonObject customer, JsonObject place) {
        JsonObject address = obj("id", ++seq, "_customer", id(customer), "street", "", "city", "", "state", "", "county", "",
                "zip_code", "", "address_type", "", "sub_account_number", "", "division_id", 0, "service_address", true,
                "fuel_tanks", new JsonArray(), "cylinder_tanks", new JsonArray());
        addresses.add(address);
        updateAddress(address, place);
        return address;
    }

    private void updateAddress(JsonObject address, JsonObject place) {
        copy(place, address, "street", "city", "state", "county", "zip_code", "address_type", "sub_account_number");
        JsonObject division = divisionForZip(s(address, "zip_code"));
        int divisionId = i(place.get("division_id")) > 0 ? i(place.get("division_id")) : division != null ? id(division)
                : i(address.get("division_id")) > 0 ? i(address.get("division_id")) : id(list(seed.get("divisions")).get(0));
        address.addProperty("division_id", divisionId);
        saveTanks(address, "fuel_tanks", place.get("fuel_tanks_attributes"));
        saveTanks(address, "cylinder_tanks", place.get("cylinder_tanks_attributes"));
        stamp(address);
    }

    /** Nested attributes: an item with an id updates (or with _destroy removes) that tank, one without creates a tank. */
    private void saveTanks(JsonObject address, String kind, JsonElement attributes) {
        JsonArray tanks = address.getAsJsonArray(kind);
        for (JsonObject item : items(attributes)) {
            boolean destroy = s(item, "_destroy").equals("1") || s(item, "_destroy").equalsIgnoreCase("true");
            JsonObject tank = byId(list(tanks), i(item.get("id")));
            if (tank != null && destroy) {
                tanks.remove(tank);
            } else if (tank != null || (!destroy && i(item.get("id")) == 0)) {
                if (tank == null) {
                    tank = kind.equals("fuel_tanks") ? obj("id", ++seq, "avatar", "", "latitude", "", "longitude", "") : obj("id", ++seq);
                    tanks.add(tank);
                }
                for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                    boolean skip = e.getKey().equals("id") || e.getKey().equals("_destroy")
                            || (e.getKey().equals("avatar") && s(item, "avatar").trim().isEmpty());
                    if (!skip && e.getValue().isJsonPrimitive()) tank.add(e.getKey(), e.getValue());
                }
                tank.addProperty("delivery_address_id", id(address));
                stamp(tank);
            }
        }
    }

    private String upload(byte[] data) {
        String name = "tank-" + (++seq) + ".jpg";
        uploads.put(name, data);
        // The photo bytes stay in the uploads map and are lost on reset. The returned URL points
        // at this server's own uploads path, which answers with image/jpeg whatever format the
        // bytes were in.
        return "https://portal.example/uploads/" + name;
    }

    /** Price per gallon: the range price that fits (when the company prices by range) or the list price, plus zone and customer differentials. */
    private double unitPrice(JsonObject fuel, double gallons, JsonObject address, JsonObject customer) {
        double price = d(fuel.get("price"));
        if ("range_price".equals(s(company().getAsJsonObject("company_setting"), "fuel_price_enabled"))) {
            for (JsonObject range : list(seed.get("range_fuel_prices"))) {
                if (id(range, "fuel_type_id") == id(fuel) && gallons >= d(range.get("gallon_start_range"))
                        && gallons <= d(range.get("gallon_end_range"))) {
                    price = d(range.get("ppg"));
                }
            }
        }
        JsonObject differential = zone(address).getAsJsonObject("price_differential");
        return round(price + d(differential.get(String.valueOf(id(fuel)))) + d(customer.get("price_differential")), 3);
    }

    /** Tax amounts on a taxable amount at the address, from the seeded rates. */
    private JsonObject taxes(JsonObject address, double amount) {
        JsonObject rates = seed.getAsJsonObject("tax_rates");
        return obj("state_tax", round(amount * d(rates.getAsJsonObject("state").get(s(address, "state"))) / 100, 2),
                "county_tax", round(amount * d(rates.getAsJsonObject("county").get(s(address, "county"))) / 100, 2),
                "city_tax", round(amount * d(rates.getAsJsonObject("city").get(s(address, "city"))) / 100, 2),
                "sales_tax", round(amount * d(rates.get("sales_tax")) / 100, 2),
                "delivery_tax", round(d(company().getAsJsonObject("company_setting").get("delivery_fee")) * d(rates.get("delivery_tax")) / 100, 2));
    }

    /** Fees for the fuel lines of an order: additive and out-of-fuel, priced by the address's zone. */
    private JsonObject fuelFees(JsonObject address, List<JsonObject> lines) {
        JsonObject zone = zone(address);
        double additive = 0, outOfFuel = 0;
        for (JsonObject line : lines) {
            String fuel = String.valueOf(i(line.get("fuel_type_id")));
            if (b(line, "fuel_additive")) additive += d(zone.getAsJsonObject("fuel_additive_fee").get(fuel));
            if (b(line, "out_of_fuel")) outOfFuel += d(zone.getAsJsonObject("out_of_fuel_fee").get(fuel));
        }
        JsonObject fees = new JsonObject();
        if (additive > 0) fees.addProperty("Fuel Additive Fee", money(additive));
        if (outOfFuel > 0) fees.addProperty("Out of Fuel Fee", money(outOfFuel));
        return fees;
    }

    private JsonObject calculateTaxes(JsonObject me, JsonObject p) {
        JsonObject address = address(me, i(p.get("address_id")));
        if (address == null) return obj("message", "Address not found");
        return charges(address, d(p.get("amount")) + d(p.get("business_fee")), list(p.get("fuel_amount")), b(p, "same_day_fee"));
    }

    /**
     * The one rule that prices an order's fees and taxes, for the preview (calculate_taxes) and the
     * order alike: the zone's fuel fees and the division's same-day fee on top of the amount (which
     * already carries the delivery fee, as the app's preview adds it), and taxes on the lot.
     */
    private JsonObject charges(JsonObject address, double amount, List<JsonObject> fuelLines, boolean sameDay) {
        JsonObject fees = fuelFees(address, fuelLines);
        JsonObject division = byId(list(seed.get("divisions")), i(address.get("division_id")));
        JsonObject setting = division == null ? new JsonObject() : division.getAsJsonObject("division_setting");
        if (sameDay && "true".equals(s(setting, "same_day_delivery"))) {
            fees.addProperty("Same Day Delivery Fee", money(d(setting.get("same_day_fee_amount"))));
        }
        double taxable = amount;
        for (Map.Entry<String, JsonElement> fee : fees.entrySet()) taxable += d(fee.getValue());
        return obj("taxes", taxes(address, taxable), "fees", fees);
    }

    private JsonArray coupons(JsonObject me) {
        JsonArray out = new JsonArray();
        Set<Integer> mine = claims.getOrDefault(id(me), new HashSet<>());
        for (JsonObject coupon : list(seed.get("coupons"))) {
            if ((b(coupon, "_public") || mine.contains(id(coupon))) && couponError(coupon, Double.MAX_VALUE) == null) {
                out.add(strip(coupon, null));
            }
        }
        return out;
    }

    private String couponError(JsonObject coupon, double gallons) {
        if (coupon == null) return "Invalid coupon code.";
        if (s(coupon, "valid_until").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) return "This coupon has expired.";
        if (i(coupon.get("coupon_redemptions_count")) >= i(coupon.get("redemption_limit"))) return "This coupon has been fully redeemed.";
        if (gallons < d(coupon.get("minimum_gallons"))) return "This coupon needs an order of at least " + s(coupon, "minimum_gallons") + " gallons.";
        return null;
    }

    private double discount(JsonObject coupon, double amount, double gallons) {
        double value = d(coupon.get("amount"));
        double discount = s(coupon, "type").equals("amount_per_gallon") ? value * gallons
                : s(coupon, "type").equals("percentage") ? amount * value / 100 : value;
        if (d(coupon.get("maximum_amount")) > 0) discount = Math.min(discount, d(coupon.get("maximum_amount")));
        return round(Math.min(discount, amount), 2);
    }

    private JsonObject claim(JsonObject me, JsonObject coupon) {
        if (coupon == null) return obj("message", "Invalid coupon code.");
        if (!claims.computeIfAbsent(id(me), k -> new HashSet<>()).add(id(coupon))) return obj("message", "Coupon already claimed.");
        notify(me, "Coupon " + s(coupon, "code") + ": " + s(coupon, "description"), "Coupon", "_coupon", id(coupon));
        return obj("message", "Coupon Claimed successfully.");
    }

    private JsonObject applyPromo(JsonObject p) {
        JsonObject coupon = i(p.get("coupon_id")) > 0 ? byId(list(seed.get("coupons")), i(p.get("coupon_id"))) : null;
        for (JsonObject c : list(seed.get("coupons"))) if (coupon == null && s(c, "code").equalsIgnoreCase(s(p, "code"))) coupon = c;
        String error = couponError(coupon, d(p.get("total_gallons")));
        if (error != null) return obj("message", error);
        double amount = d(p.get("amount"));
        double discount = discount(coupon, amount, d(p.get("total_gallons")));
        return obj("discount", money(discount), "sub_total", money(amount - discount), "coupon_id", id(coupon), "code", s(coupon, "code"));
    }

    private List<JsonObject> ordersOf(JsonObject customer) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) if (i(o.get("customer_id")) == id(customer)) mine.add(0, o);
        return mine;
    }

    private Object placeOrder(JsonObject me, JsonObject p) {
        JsonObject request = obj(p, "order_delivery");
        JsonArray lines = new JsonArray();
        List<JsonObject> fuelLines = new ArrayList<>();
        JsonObject first = null;
        double subTotal = 0, gallons = 0, largest = 0;
        boolean fuel = false;
        for (JsonObject item : items(request.get("line_items_attributes"))) {
            JsonObject address = address(me, i(item.get("delivery_address_id")));
            if (address == null) return obj("message", "Delivery address not found.");
            if (first == null) first = address;
            JsonObject info = strip(address, "fuel_tanks");
            info.remove("cylinder_tanks");
            info.addProperty("address_delivery_tax", "0");
            info.addProperty("invoice_title", s(company().getAsJsonObject("company_setting"), "invoice_title"));
            String type = s(item, "reference_type");
            int reference = i(item.get("reference_id"));
            double quantity, price;
            if (type.equals("FuelTank")) {
                JsonObject tank = byId(list(address.get("fuel_tanks")), reference);
                JsonObject fuelType = tank == null ? null : byId(list(seed.get("fuel_types")), i(tank.get("fuel_type_id")));
                if (fuelType == null) return obj("message", "Fuel tank not found.");
                copy(tank, info, "tank_size", "fuel_type_id", "tank_owned_by", "latitude", "longitude", "avatar");
                quantity = d(item.get("gallon_required"));
                price = unitPrice(fuelType, quantity, address, me);
                info.addProperty("fuel_name", s(fuelType, "name"));
                JsonObject proportional = null;
                for (JsonObject pp : list(seed.get("propotional_fuel_prices"))) if (id(pp, "fuel_type_id") == id(fuelType)) proportional = pp;
                if (proportional != null) {
                    copy(proportional, info, "maximum_surcharge", "minimum_surcharge", "maximum_price", "minimum_price", "steady_price");
                }
                fuelLines.add(obj("fuel_type_id", id(fuelType), "fuel_additive", b(item, "fuel_additive"), "out_of_fuel", b(item, "out_of_fuel")));
                gallons += quantity;
                fuel = true;
            } else {
                JsonObject product = null;
                if (type.equals("CylinderTank")) {
                    JsonObject tank = byId(list(address.get("cylinder_tanks")), reference);
                    product = tank == null ? null : byId(list(seed.get("propane_cylinders")), i(tank.get("propane_cylinder_id")));
                    if (product != null) info.addProperty("propane_cylinder_id", id(product));
                } else {
                    for (JsonObject cylinder : list(seed.get("fuel_cylinders"))) {
                        JsonObject found = byId(list(cylinder.get("products")), reference);
                        if (found != null) {
                            product = found;
                            info.addProperty("fuel_name", s(cylinder, "fuel_name"));
                        }
                    }
                }
                if (product == null) return obj("message", "Cylinder not found.");
                info.addProperty("tank_size", product.has("size") ? s(product, "size") : s(product, "tank_size"));
                quantity = d(item.get("remaining_fuel"));
                price = d(product.get("price"));
                largest = Math.max(largest, d(info.get("tank_size")));
            }
            double amount = type.equals("FuelTank") && quantity == 0 && s(item, "gallon_reading_type").equals("amount")
                    ? d(item.get("remaining_fuel")) : quantity * price;
            subTotal += amount;
            info.addProperty("fuel_type_price", String.valueOf(price));
            JsonObject line = obj("id", ++seq, "gallons_delivered", "0", "sub_amount", money(amount), "additional_info", info);
            copy(item, line, "delivery_address_id", "reference_id", "reference_type", "gallon_reading_type", "gallon_required", "remaining_fuel");
            lines.add(line);
        }
        if (first == null) return obj("message", "Please choose what to deliver.");
        JsonObject division = byId(list(seed.get("divisions")), i(first.get("division_id")));
        JsonObject setting = company().getAsJsonObject("company_setting");
        JsonObject divisionSetting = division == null ? setting : division.getAsJsonObject("division_setting");
        // The delivery fee as the app prices it: the zone's regular-hour fee for fuel, the division's cylinder fee.
        double deliveryFee = fuel ? d(zone(first).getAsJsonObject("business_hours").getAsJsonObject("fuel_delivery_fee").get("regular_hour_fee"))
                : d(divisionSetting.get(largest <= 20 ? "small_cylinder_fee" : "large_cylinder_fee"));
        double businessHourFee = d(request.get("business_hour_fee_value"));
        boolean sameDay = new SimpleDateFormat("MM-dd-yyyy").format(new Date()).equals(s(request, "delivery_date"));
        JsonObject charges = charges(first, subTotal + deliveryFee + businessHourFee, fuelLines, sameDay);
        JsonObject fees = charges.getAsJsonObject("fees");
        // The invoice adds up its fee rows, so the order lists the delivery and business-hour fees among them.
        if (deliveryFee > 0) fees.addProperty("Delivery Fee", money(deliveryFee));
        if (businessHourFee > 0) fees.addProperty(s(request, "business_hour_fee_name"), money(businessHourFee));
        double extra = 0;
        for (Map.Entry<String, JsonElement> fee : fees.entrySet()) extra += d(fee.getValue());
        JsonObject order = obj("id", ++seq, "customer_id", id(me), "status", "Open", "orderid", s(p, "orderid"), "retref", s(p, "retref"),
                "coupon_type", "", "coupon_amount", "", "discount", "0.00", "notes", new JsonArray(), "scheduled_deliveries", new JsonArray());
        copy(request, order, "user_name", "email", "company_name", "phone_number", "order_notes", "coupon_code", "special_discount",
                "tank_location", "delivery_date", "tank_fill_location", "payment_type", "echeck_number", "payment_status",
                "account_number", "cross_road", "side_road", "color_structure", "fill_location_road", "business_hour_fee_name",
                "business_hour_fee_value");
        order.addProperty("special_discount", String.valueOf(d(request.get("special_discount"))));
        JsonObject taxes = charges.getAsJsonObject("taxes");
        double tax = 0;
        for (Map.Entry<String, JsonElement> t : taxes.entrySet()) tax += d(t.getValue());
        // Discounts come off the taxed total, as in the preview: the coupon's (priced on that total, as
        // apply_promo prices it) and the customer's special discount.
        double discount = 0;
        JsonObject coupon = byId(list(seed.get("coupons")), i(p.get("coupon_id")));
        if (coupon != null && couponError(coupon, gallons) == null) {
            discount = discount(coupon, subTotal + extra + tax, gallons);
            coupon.addProperty("coupon_redemptions_count", i(coupon.get("coupon_redemptions_count")) + 1);
            order.addProperty("coupon_code", s(coupon, "code"));
            order.addProperty("coupon_type", s(coupon, "type"));
            order.addProperty("coupon_amount", s(coupon, "amount"));
            order.addProperty("discount", money(discount));
        }
        for (String k : taxes.keySet()) taxes.addProperty(k, money(d(taxes.get(k))));
        order.add("billing_address", obj(request, "billing_address"));
        order.add("line_items", lines);
        order.add("additional_info", obj("price_differential", s(me, "price_differential"),
                "delivery_date_label", s(setting, "delivery_date_label"), "order_invoice_title", s(setting, "order_invoice_title"),
                "invoice_note_enabled", s(setting, "invoice_note_enabled"), "fee_details", fees, "tax_details", taxes));
        order.addProperty("sub_total", money(subTotal));
        order.addProperty("delivery_fee", money(deliveryFee));
        order.addProperty("tax_amount", money(tax));
        order.addProperty("total_amount", money(subTotal + extra + tax - discount - Math.abs(d(request.get("special_discount")))));
        orders.add(stamp(order));
        notify(me, "Order #" + id(order) + " has been updated.", "OrderDelivery", "order_id", id(order));
        return obj("order", order, "message", "Your order has been placed successfully.");
    }

    /** Marks the order delivered as requested, with its delivery record, and tells the customer. */
    private Object deliver(JsonObject customer, JsonObject order) {
        order.addProperty("status", "Delivered");
        for (JsonObject line : list(order.get("line_items"))) {
            String quantity = s(line, s(line, "reference_type").equals("FuelTank") ? "gallon_required" : "remaining_fuel");
            line.addProperty("gallons_delivered", quantity);
            // Orders move from Open to Delivered only through the deliver hook. Each line is
            // delivered in full: the quantity requested is copied into gallons_delivered and into
            // one Delivered scheduled delivery per line.
            order.getAsJsonArray("scheduled_deliveries").add(stamp(obj("id", ++seq, "fuel_name", s(obj(line, "additional_info"), "fuel_name"),
                    "gallons_requested", quantity, "gallons_delivered", quantity, "status", "Delivered")));
        }
        notify(customer, "Delivery is completed for order #" + id(order), "OrderDelivery", "order_id", id(stamp(order)));
        return null;
    }

    private JsonArray page(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * 10;
        for (int k = from; k < Math.min(from + 10, all.size()); k++) out.add(all.get(k));
        return out;
    }

    private void notify(JsonObject customer, String notes, String type, String refKey, int refId) {
        messages.add(stamp(obj("id", ++seq, "_customer", id(customer), "notes", notes, "reference_type", type, "image", "false", refKey, refId)));
    }

    private JsonArray messagesOut(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject message : messages) {
            if (i(message.get("_customer")) != id(me)) continue;
            JsonObject m = strip(message, null);
            if (message.has("order_id")) m.add("reference", obj("id", i(message.get("order_id")), "order_id", i(message.get("order_id"))));
            JsonObject coupon = byId(list(seed.get("coupons")), i(message.get("_coupon")));
            if (coupon != null) m.add("reference", obj("id", id(coupon), "redemption_limit", i(coupon.get("redemption_limit")),
                    "coupon_redemptions_count", i(coupon.get("coupon_redemptions_count"))));
            out.add(m);
        }
        return out;
    }

    private JsonObject record(String kind, JsonObject item, String message) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(stamp(item.deepCopy()));
        return obj("message", message);
    }

    private List<JsonObject> cardsOf(JsonObject customer, String gateway) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : cards) if (i(c.get("_customer")) == id(customer) && s(c, "_gateway").equals(gateway)) mine.add(c);
        return mine;
    }

    /** Luhn and expiry check; null when the card is good. */
    private static String cardError(String number, int month, int year) {
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int digit = number.charAt(number.length() - 1 - k) - '0';
            sum += k % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        String now = new SimpleDateFormat("yyyyMM").format(new Date());
        if (!number.matches("\\d{12,19}") || sum % 10 != 0) return "Invalid card number";
        if (month < 1 || month > 12 || String.format("%04d%02d", year, month).compareTo(now) < 0) return "Invalid expiry date";
        return null;
    }

    private JsonObject storeCard(JsonObject me, String gateway, String number, int month, int year, String name) {
        int next = 1;
        for (JsonObject c : cardsOf(me, gateway)) next = Math.max(next, i(c.get("acctid")) + 1);
        JsonObject card = obj("_customer", id(me), "_gateway", gateway, "acctid", String.valueOf(next),
                "last4", number.substring(number.length() - 4), "exp_month", month, "exp_year", year, "name", name,
                "brand", number.length() < 12 ? "Card" : number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : "Card");
        card.addProperty("id", gateway.equals("stripe") ? "card_" + (++seq) : String.valueOf(++seq));
        cards.add(card);
        return card;
    }

    private Object declined() {
        return obj("status", "declined", "message", "Payment declined: the card was not charged.");
    }

    private JsonObject charged(JsonObject me, String gateway, double amount, String notes) {
        JsonObject payment = obj("id", ++seq, "customer_id", id(me), "gateway", gateway, "amount", money(amount), "notes", notes);
        record("payments", payment, "");
        // No gateway is contacted. The orderid and retref are built from the payment record's own
        // id, so they only follow this server's seq counter. For example, a record with id 1042
        // gives ORD1042 and 100000001042.
        return obj("status", "ok", "orderid", "ORD" + id(payment), "retref", String.valueOf(100000000000L + id(payment)),
                "amount", money(amount), "message", "Payment successful");
    }

    private String profileId(JsonObject me, String gateway) {
        return String.valueOf((gateway.equals("card_connect") ? 700000000000L : 900000000L) + id(me));
    }

    private JsonObject cardConnectCards(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cardsOf(me, "card_connect")) {
            out.add(obj("acctid", s(c, "acctid"), "profileid", profileId(me, "card_connect"), "token", "9" + "0".repeat(11) + s(c, "last4"),
                    "expiry", String.format("%02d%02d", i(c.get("exp_month")), i(c.get("exp_year")) % 100), "name", s(c, "name"),
                    "accttype", s(c, "brand").equals("Visa") ? "VISA" : "MC", "defaultacct", s(c, "acctid").equals("1") ? "Y" : "N",
                    "gsacard", "N", "address", s(c, "address"), "city", s(c, "city"), "postal", "", "auoptout", "N",
                    "cofpermission", "N", "country", "US", "region", ""));
        }
        return obj("status", "ok", "cards", out);
    }

    private JsonObject authorizeNetProfile(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cardsOf(me, "authorize_net")) {
            out.add(obj("customerPaymentProfileId", s(c, "id"), "payment", obj("creditCard",
                    obj("cardNumber", "XXXX" + s(c, "last4"), "expirationDate", "XXXX"))));
        }
        return obj("status", "ok", "profile", obj("customerProfileId", out.size() == 0 ? "" : profileId(me, "authorize_net"),
                "paymentProfiles", out));
    }

    /** Whether payment_history carries a good card_connect card (number, MMYY expiry, cvv). */
    private static boolean validCard(JsonObject history) {
        String expiry = s(history, "expiry");
        return expiry.length() == 4 && s(history, "cvv2").length() >= 3 && cardError(s(history, "account").replaceAll("\\s", ""),
                i(expiry.substring(0, 2)), 2000 + i(expiry.substring(2))) == null;
    }

    /** Adds the card of payment_history to the customer's card_connect profile. */
    private JsonObject storeCard(JsonObject me, JsonObject history) {
        String expiry = s(history, "expiry");
        JsonObject card = storeCard(me, "card_connect", s(history, "account").replaceAll("\\s", ""), i(expiry.substring(0, 2)),
                2000 + i(expiry.substring(2)), s(history, "name"));
        copy(history, card, "address", "city");
        return card;
    }

    private JsonObject createProfile(JsonObject me, JsonObject history) {
        if (!validCard(history)) return obj("status", "ok", "message", "Invalid field");
        JsonObject card = storeCard(me, history);
        return obj("status", "ok", "profileid", profileId(me, "card_connect"), "acctid", s(card, "acctid"), "message", "Profile Created");
    }

    /** Charges a typed card (kept on the profile once charged) or a saved one; an amount of 0 only saves the typed card. */
    private Object deductPayment(JsonObject me, JsonObject history, JsonObject p) {
        double amount = d(history.get("amount"));
        boolean typed = !s(history, "account").trim().isEmpty();
        String acct = s(history, "profile").replaceFirst("^[^/]*/?", "");
        boolean saved = false;
        for (JsonObject c : cardsOf(me, "card_connect")) saved |= !typed && s(c, "acctid").equals(acct);
        if (typed ? !validCard(history) : !saved) return obj("status", "ok", "message", "Invalid field");
        if (amount <= 0 && !typed) return obj("status", "error", "message", "Please enter amount to pay");
        // Any charge with a positive amount is declined here until setPaid(true), however good the
        // card is. By default only the zero-amount path, which saves a typed card without charging
        // it, succeeds.
        if (amount > 0 && !paid) return declined();
        if (typed) storeCard(me, history);
        return amount > 0 ? charged(me, "card_connect", amount, s(p, "payment_notes")) : obj("status", "ok", "message", "Card saved");
    }

    private JsonObject removeCard(JsonObject me, JsonObject p) {
        JsonObject history = obj(p, "payment_history");
        String acct = history.has("acctid") ? s(history, "acctid") : null;
        for (JsonObject c : cards) {
            if (i(c.get("_customer")) == id(me) && (acct != null ? s(c, "_gateway").equals("card_connect") && s(c, "acctid").equals(acct)
                    : s(c, "_gateway").equals("authorize_net") && s(c, "id").equals(s(p, "payment_profile_id")))) {
                cards.remove(c);
                return obj("status", "ok", "message", "Successfully deleted card");
            }
        }
        return obj("status", "ok", "message", "Profile not Found");
    }

    private Object deductAuthorizeNet(JsonObject me, JsonObject p) {
        JsonObject request = obj(obj(p, "createTransactionRequest"), "transactionRequest");
        double amount = d(request.get("amount"));
        String profile = s(obj(obj(request, "profile"), "paymentProfile"), "paymentProfileId");
        JsonObject card = obj(obj(request, "payment"), "creditCard");
        String number = s(card, "cardNumber");
        String[] expiry = (s(card, "expirationDate") + "-0").split("-");
        boolean saved = false;
        for (JsonObject c : cardsOf(me, "authorize_net")) saved |= s(c, "id").equals(profile);
        if (!saved && (cardError(number, i(expiry[1]), i(expiry[0])) != null || s(card, "cardCode").length() < 3)) {
            return obj("status", "error", "message", "Invalid field");
        }
        if (amount <= 0) return obj("status", "error", "message", "Invalid amount");
        // As in deductPayment, a valid card or saved profile is still declined here unless
        // setPaid(true) was called.
        if (!paid) return declined();
        if (!saved && s(p, "create_profile").equals("yes")) storeCard(me, "authorize_net", number, i(expiry[1]), i(expiry[0]), s(me, "name"));
        return charged(me, "authorize_net", amount, s(p, "payment_notes"));
    }

    /** The card a Stripe token stands for: the Stripe stand-in writes tok_<last4>_<month>_<year>_<random>. */
    private static Matcher stripeToken(String token) {
        // Only tokens of this tok_ form are accepted, and the card's last four digits and expiry
        // are read from the token text itself. A real Stripe token id carries none of these, so
        // tokens issued by Stripe fail to match. addStripeCard answers them with 402, and
        // deductStripe answers them with Invalid field.
        Matcher m = Pattern.compile("tok_(\\d{4})_(\\d{1,2})_(\\d{4})_\\w+").matcher(nz(token));
        return m.matches() ? m : null;
    }

    private Object addStripeCard(JsonObject me, String token) {
        Matcher m = stripeToken(token);
        if (m == null) return new Object[]{402, obj("error", obj("message", "No such token: " + token))};
        // The token yields only four digits, so storeCard's length check names every card saved
        // this way plain Card, where Stripe would report the card's actual brand. The card is
        // stored under the customer's name rather than any name on the card.
        JsonObject card = storeCard(me, "stripe", m.group(1), i(m.group(2)), i(m.group(3)), s(me, "name"));
        return strip(card, null);
    }

    private Object deductStripe(JsonObject me, JsonObject p) {
        JsonObject history = obj(p, "payment_history");
        double amount = d(history.get("amount"));
        boolean saved = false;
        for (JsonObject c : cardsOf(me, "stripe")) saved |= s(c, "id").equals(s(p, "card_id"));
        if (!saved && stripeToken(s(history, "token")) == null) return obj("status", "error", "message", "Invalid field");
        if (amount <= 0) return obj("status", "error", "message", "Invalid amount");
        // Charges through Stripe are declined here the same way until setPaid(true), and a saved
        // card or well-formed token is never charged against any real account.
        if (!paid) return declined();
        return charged(me, "stripe", amount, s(p, "payment_notes"));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            Object v = keysAndValues[k + 1];
            o.add((String) keysAndValues[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** The object under the key, or an empty one. */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static List<JsonObject> list(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    /** Items of a nested-attributes value: an array, a map of index to item, or a single item. */
    private static List<JsonObject> items(JsonElement e) {
        if (e == null || !e.isJsonObject()) return list(e);
        JsonObject o = e.getAsJsonObject();
        List<JsonObject> out = new ArrayList<>();
        boolean indexed = o.size() > 0;
        for (Map.Entry<String, JsonElement> x : o.entrySet()) indexed &= x.getValue().isJsonObject();
        if (indexed) o.entrySet().forEach(x -> out.add(x.getValue().getAsJsonObject()));
        else if (o.size() > 0) out.add(o);
        return out;
    }

    /** Every object under e that holds plain values. */
    private static void leaves(JsonElement e, List<JsonObject> out) {
        if (e == null || !e.isJsonObject()) return;
        boolean leaf = false;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            leaf |= x.getValue().isJsonPrimitive();
            leaves(x.getValue(), out);
        }
        if (leaf) out.add(e.getAsJsonObject());
    }

    /** A deep copy without the private "_" keys and without the given key. */
    private static <T extends JsonElement> T strip(T e, String without) {
        @SuppressWarnings("unchecked") T copy = (T) e.deepCopy();
        for (JsonObject o : copy.isJsonArray() ? list(copy) : List.of(copy.getAsJsonObject())) {
            o.keySet().removeIf(k -> k.startsWith("_") || k.equals(without));
        }
        return copy;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && from.get(k).isJsonPrimitive()) to.add(k, from.get(k));
    }

    private static JsonObject byId(List<JsonObject> all, int id) {
        for (JsonObject o : all) if (id(o) == id) return o;
        return null;
    }

    private static <T extends JsonObject> T stamp(T o) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        if (!o.has("created_at")) o.addProperty("created_at", now);
        o.addProperty("updated_at", now);
        return o;
    }

    private static int id(JsonObject o) {
        return id(o, "id");
    }

    private static int id(JsonObject o, String key) {
        return o == null ? -1 : i(o.get(key));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static boolean b(JsonObject o, String key) {
        return s(o, key).equalsIgnoreCase("true");
    }

    private static String nz(String text) {
        return text == null ? "" : text;
    }

    private static double d(Object v) {
        try {
            return Double.parseDouble((v instanceof JsonElement ? ((JsonElement) v).getAsString() : String.valueOf(v)).replaceAll("[$,\\s]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int i(Object v) {
        return (int) d(v);
    }

    private static double round(double v, int places) {
        return Math.round(v * Math.pow(10, places)) / Math.pow(10, places);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}

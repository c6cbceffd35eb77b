/*
 * Exercises the DAOs and reply parsers directly against the app context, with no screen involved.
 * Each test builds model objects, writes them through one DAO and reads them back through the same
 * or a related DAO. The assertions pin down several rules: replacing an address by id, clearing
 * tanks per address, counting unread notifications, matching whole zip codes, and picking the
 * newest order per type. The address helper gives every fixture the same street and tank size, so
 * only the ids differ between cases.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.DivisionDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Model.Division;
import com.welnelor.Model.DivisionSettings;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.Notification;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.UpdateDropDownSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules of the local store and the reply parsing that the app's screens rest on. */
@RunWith(AppRunner.class)
public class DataLayerTest {

    /**
     * The application context Robolectric provides; every DAO and the preference lookup in these
     * tests are built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an address with the given id and one tank for each entry in tankIds, each sized 500;
     * with no tank ids the tank list is empty, not null.
     */
    private static Address address(int id, String... tankIds) {
        Address address = new Address();
        address.setId(id);
        address.setStreet("1 Elm St");
        ArrayList<FuelTank> tanks = new ArrayList<>();
        for (String tankId : tankIds) {
            FuelTank tank = new FuelTank();
            tank.setId(tankId);
            tank.setTankSize("500");
            tanks.add(tank);
        }
        address.setFuelTypesArrayList(tanks);
        return address;
    }

    @Test
    public void addressesComeBackWithTheirTanksAndAreReplacedById() {
        AddressDao addressDao = new AddressDao(context);
        addressDao.insertAddress(address(1, "11", "12"), 7);
        addressDao.insertAddress(address(2, "21"), 7);
        assertEquals(2, addressDao.getAddressFromId(1).getFuelTypesArrayList().size());

        // Inserting id 1 again replaces the stored address instead of adding a third. Its tanks
        // become just "13" in place of "11" and "12", so the address count stays 2.
        addressDao.insertAddress(address(1, "13"), 7);
        assertEquals(2, addressDao.getAddress().size());
        assertEquals("13", addressDao.getAddressFromId(1).getFuelTypesArrayList().get(0).getId());

        // Clearing tanks for address 1 must leave the single tank of address 2 in place.
        new FuelTankDao(context).clearTableWithAddressId(1);
        assertEquals(0, addressDao.getAddressFromId(1).getFuelTypesArrayList().size());
        assertEquals(1, addressDao.getAddressFromId(2).getFuelTypesArrayList().size());

        // deleteAddressInfo returns the number of rows it removed, here one.
        assertEquals(1, addressDao.deleteAddressInfo(2));
        addressDao.clearTable();
        assertEquals(0, addressDao.getAddress().size());
    }

    @Test
    public void singleSettingsAreStoredWhenTheCompanyHasNoTankSizes() {
        CompanySettings setting = new CompanySettings();
        setting.setDropDownName(Constants.MINIMUM_GALLONS);
        setting.setGetDropDownValue("100");
        new CompanySettingDao(context).insertComSettings(setting);
        // Constructing UpdateDropDownSettings is what copies the stored setting into default
        // shared preferences; nothing else is called on it.
        new UpdateDropDownSettings(context);
        assertEquals("100", PreferenceManager.getDefaultSharedPreferences(context).getString("minimum_gallons_", null));
    }

    @Test
    public void unreadCountFollowsMarkingReadAndRefetching() {
        NotificationDao notificationDao = new NotificationDao(context);
        for (int id = 1; id <= 2; id++) {
            Notification notification = new Notification();
            notification.setId(id);
            // Both notifications are inserted with isRead 1, and the assertion that follows counts
            // both of them as unread.
            notification.setIsRead(1);
            notificationDao.insertNotification(notification);
        }
        assertEquals(2, notificationDao.getUnReadNotificationCount());
        notificationDao.updateIsRead();
        assertEquals(0, notificationDao.getUnReadNotificationCount());

        // A notification already marked read that arrives again with isRead 1 keeps its read
        // state, so the unread count stays 0.
        Notification refetched = new Notification();
        refetched.setId(2);
        refetched.setIsRead(1);
        notificationDao.insertNotification(refetched);
        assertEquals(0, notificationDao.getUnReadNotificationCount());
    }

    @Test
    public void divisionIsFoundByAWholeZipOfItsDeliveryLocations() {
        DivisionDao divisionDao = new DivisionDao(context);
        Division division = new Division();
        division.setId(3);
        // Delivery locations are one comma-separated string, here with a trailing comma.
        division.setDeliveryLocations("19380,19382,");
        divisionDao.insertDivision(division);
        assertEquals(3, divisionDao.getDivisionDetailsByZipCode("19382").getId());
        // A prefix of a listed zip finds nothing, so the lookup compares whole entries, not
        // substrings.
        assertNull(divisionDao.getDivisionDetailsByZipCode("1938"));
    }

    @Test
    public void recentOrdersAreTheNewestOfTheirKind() {
        OrderDeliveryDao orderDao = new OrderDeliveryDao(context);
        // The newest order overall is the cylinder order. The fuel lookup must therefore filter by
        // reference type before taking the latest date, which gives the March order.
        String[][] orders = {{"FuelTank", "2026-01-01"}, {"FuelTank", "2026-03-01"}, {"CylinderTank", "2026-04-01"}};
        for (String[] o : orders) {
            OrderDelivery order = new OrderDelivery();
            order.setReferenceType(o[0]);
            order.setCreatedAt(o[1]);
            orderDao.insertOrderDelivery(order);
        }
        assertEquals("2026-03-01", orderDao.getRecentOrderDelivery().getCreatedAt());
        assertEquals("2026-04-01", orderDao.getRecentCylinderOrderDelivery().getCreatedAt());
        // Once the orders are deleted, the lookup gives null instead of an empty order.
        orderDao.deleteOrders();
        assertNull(orderDao.getRecentOrderDelivery());
    }

    @Test
    public void repliesMissingAPartStillParseTheRest() {
        // The fuel tank carries only an id and a fuel type, and the cylinder tank only an id, yet
        // each list still comes back with one entry.
        Address address = Parsing.getNewAddress("{\"delivery_address\":{\"id\":5,\"fuel_tanks\":[{\"id\":\"51\",\"fuel_type_id\":9}],"
                + "\"cylinder_tanks\":[{\"id\":52}]}}", context, false);
        assertEquals(1, address.getFuelTypesArrayList().size());
        assertEquals(1, address.getTankCylinderArrayList().size());

        // An empty division_setting object still yields a delivery_days setting, whose value is an
        // empty string.
        ArrayList<DivisionSettings> settings = Parsing.getDivisionSettings("{\"divisions\":[{\"id\":1,\"division_setting\":{}}]}", context);
        assertTrue(settings.stream().anyMatch(s -> "delivery_days".equals(s.getDropDownName()) && "".equals(s.getGetDropDownValue())));
    }
}

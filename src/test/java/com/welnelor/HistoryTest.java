package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.orderpropane.R;

import org.junit.Test;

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

    /** Taps a view the user can see. */
    private static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("not shown: " + v.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        idle();
    }

    private View screen(Class<? extends Fragment> type) {
        return waitFor(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) ? f.getView() : null;
        });
    }

    /** The order ids the list shows. */
    private static List<String> orders(View screen) {
        RecyclerView list = screen.findViewById(R.id.lv_orders);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_order_id)).getText().toString());
        }
        return ids;
    }
}

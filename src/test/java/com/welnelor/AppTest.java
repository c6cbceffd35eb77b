package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Activity.SplashActivity;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.orderpropane.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import portal.PortalStub;

/** Base of the job tests: the portal stand-in from its seed, and the app started from its launcher. */
@RunWith(AppRunner.class)
public abstract class AppTest {

    protected HomeActivity home;

    @Before
    public void startPortal() {
        PortalStub.start();
        PortalStub.reset();
    }

    /**
     * Starts the app as Android does: the manifest's content provider (Picasso's, which sets
     * Picasso up), then SplashActivity as the launcher, and the HomeActivity it opens.
     */
    protected HomeActivity launch() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welnelor.orderpropane.com.squareup.picasso");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        return home;
    }

    /** The dialog fragment shown under the tag the app gives its dialogs. */
    protected DialogFragment dialog() {
        return waitFor(() -> (DialogFragment) home.getFragmentManager().findFragmentByTag("MyDP"));
    }

    /** Logs in through the LoginDialog that the first start shows. */
    protected void login(String email, String password) {
        View form = dialog().getView();
        type(form, R.id.et_email_login, email);
        type(form, R.id.et_password_login, password);
        form.findViewById(R.id.btn_login).performClick();
        waitFor(() -> new CustomerDao(home).getCustomer());
        idle();
    }

    protected void login() {
        launch();
        login("jordan.lee@mail.example", "Secret123");
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Selects the spinner's item with this text. */
    protected static void select(View root, int id, String item) {
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
            }
        }
        idle();
        assertEquals(item, String.valueOf(spinner.getSelectedItem()));
    }

    protected void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** Taps an entry of the drawer (home tiles may carry the same id). */
    protected void clickDrawer(int id) {
        ((View) home.findViewById(R.id.nav_header_layout).getParent()).findViewById(id).performClick();
        idle();
    }

    /** The fragment on top of HomeActivity's container. */
    protected Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The view of the fragment on top of the container, once it is of the given type. */
    protected View screen(Class<? extends Fragment> type) {
        View view = waitFor(() -> type.isInstance(current()) ? current().getView() : null);
        idle();
        return view;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, each in brackets, in layout order. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(" [").append(((TextView) view).getText()).append(']');
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, with the background requests, until the value is there (not null, not false). */
    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** Lets the pending requests finish. */
    protected static void idle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

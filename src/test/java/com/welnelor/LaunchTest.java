/*
 * Starts the app cold and checks what the first start fetches and stores before the home screen
 * opens. It also checks that an install whose version name is set to 1.0.0 gets an update prompt,
 * whose button opens the app's own market page.
 */
package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.welnelor.Activity.HomeFrag;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.orderpropane.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

    @Test
    public void launchFetchesCompanyAndThemeThenOpensHome() {
        launch();
        // After launch the theme preference holds "first", and the stored company has a name.
        assertEquals("first", PreferenceManager.getDefaultSharedPreferences(home).getString("theme", ""));
        assertNotNull(new CompanyDao(home).getCompanyDetails().getName());
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFrag);
    }

    @Test
    public void anOlderInstallIsSentToItsOwnStorePage() {
        Context app = RuntimeEnvironment.getApplication();
        // The package version name is lowered before launch, so the start-up check sees an old
        // install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        launch();
        // waitFor keeps polling until the newest dialog has the dialog button, so an earlier
        // dialog without that button is skipped.
        Dialog update = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog) != null
                ? ShadowDialog.getLatestDialog() : null);
        update.findViewById(R.id.btn_dialog).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getData().toString());
    }
}

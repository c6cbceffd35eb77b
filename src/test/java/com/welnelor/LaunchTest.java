package com.welnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import com.welnelor.Activity.HomeFrag;
import com.welnelor.Dao.CompanyDao;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launchFetchesCompanyAndThemeThenOpensHome() {
        launch();
        assertEquals("first", PreferenceManager.getDefaultSharedPreferences(home).getString("theme", ""));
        assertNotNull(new CompanyDao(home).getCompanyDetails().getName());
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(com.welnelor.orderpropane.R.id.container) instanceof HomeFrag);
    }
}

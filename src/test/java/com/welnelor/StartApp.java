package com.welnelor;

import android.view.View;

import com.welnelor.orderpropane.R;

import org.junit.Test;

/**
 * The app's start on this host (README): the portal stand-in, then SplashActivity as Android
 * launches the manifest's launcher, until HomeActivity shows; prints what the screen shows.
 * Run with `mvn -q test -Dtest=StartApp`; the normal test run leaves it out.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        launch();
        System.out.println("Screen: " + home.getClass().getSimpleName() + " - " + home.getTitle());
        System.out.println("Drawer: " + texts((View) home.findViewById(R.id.nav_header_layout).getParent()));
        System.out.println("Home tiles: " + texts(home.findViewById(R.id.container)));
    }
}

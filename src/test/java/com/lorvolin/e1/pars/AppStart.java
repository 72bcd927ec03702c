package com.lorvolin.e1.pars;

import android.view.View;

import org.junit.Test;

/**
 * Starts the app as Android would, with Robolectric as the host (AppTestBase.startApp does the host's part:
 * it creates PlayerService, hands its binder to the app's bindService and launches TopChoiceActivity under
 * LrApp), then prints the main list and the bottom sheet's title. Run: mvn test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        System.out.println("Main list:");
        for (View row : rows(activity)) System.out.println("  " + text(row, R.id.tvDescr));
        System.out.println("Bottom sheet: " + bottomSheetTitle());
    }
}

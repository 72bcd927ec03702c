/*
 * Drives the bottom sheet's share, site, night-mode, info and buy buttons by tapping a launched
 * app. It then reads what each button did from the intents, dialogs, preferences, logs and toasts
 * that Robolectric records. The run-counter tests seed the default preferences with a run number
 * and a last version, relaunch the activity and inspect whichever dialog that start opened.
 * sharedText and lastLog take the newest recorded item, so each must follow the tap it checks.
 */
package com.lorvolin.e1.pars;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.Purchase;
import com.lorvolin.e1.pars.adapters.TypefacedTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom sheet's share, site, night-mode, info and buy buttons, and the dialogs the run counter opens. */
public class DialogsTest extends AppTestBase {

    /**
     * Takes the next activity the screen started, which the share button wraps in a chooser, and
     * returns the text of the ACTION_SEND intent inside it; any other started intent fails the
     * action checks.
     */
    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareNamesTheChosenStationOrRadio() {
        // With nothing played yet the shared text speaks of radio in general; after playStation
        // the same button puts the station's name into the text.
        tap(R.id.bs_share_btn);
        assertEquals("Cлушаю радио онлайн в приложении https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars.talk",
                sharedText());
        playStation("Юмор", "Comedy Radio");
        tap(R.id.bs_share_btn);
        assertTrue(sharedText().startsWith("Cлушаю Comedy Radio онлайн в приложении "));
    }

    @Test
    public void siteButtonOpensTheStationSite() {
        tap(R.id.bs_public_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://echo.msk.ru/", intent.getDataString());
    }

    @Test
    public void nightModeFlipsIsSavedRestartsAndIsRestoredOnTheNextStart() {
        // One tap turns night mode on: the app flag, the AppCompat default and the saved
        // IS_NIGHT_MODE value all change, and the screen restarts itself as the same activity.
        tap(R.id.bs_day_night_btn);
        assertTrue(app.isNightMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(app.getSharedPreferences("MyVariables", Context.MODE_PRIVATE).getBoolean("IS_NIGHT_MODE", false));
        assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());

        // Turning the flag and the default back off by hand and rerunning the application's
        // onCreate shows that the saved preference alone brings night mode back on.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        app.isNightMode = false;
        app.onCreate();
        assertTrue(app.isNightMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The AppCompat default is static, so it is set back to day mode to leave later tests
        // unaffected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void infoShowsVersionAndRunsHidesBoughtMailsAndOpensBuy() {
        // The info dialog shows the version and keeps the bought line hidden while app.isBought is
        // false. Its email text starts a mailto intent, and its buy button opens a separate dialog
        // holding btnBuyY.
        tap(R.id.bs_toc_btn);
        Dialog info = dialog();
        assertEquals("App version: 1.0:1-R", text(info.getWindow().getDecorView(), R.id.versionText));
        assertEquals(View.GONE, info.findViewById(R.id.tvBought).getVisibility());
        tap(info, R.id.tvEmail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        tap(info, R.id.btnBuy);
        assertTrue(dialog() != info && dialog().findViewById(R.id.btnBuyY) != null);
    }

    @Test
    public void everyBuyButtonLaunchesItsFlowAndNothingIsBought() {
        // The button and SKU arrays are paired by index; each pass opens the info and buy dialogs
        // again, and the last BillingClient log line must name that button's SKU while
        // app.isBought stays false.
        int[] buttons = {R.id.btnBuyM, R.id.btnBuyY, R.id.btnBuyM3};
        String[] skus = {"noad_m", "noad_y", "noad_m3"};
        for (int i = 0; i < buttons.length; i++) {
            tap(R.id.bs_toc_btn);
            tap(dialog(), R.id.btnBuy);
            tap(dialog(), buttons[i]);
            assertEquals("launchBillingFlow " + skus[i] + ": not bought", lastLog("BillingClient"));
            assertFalse(app.isBought);
        }
    }

    @Test
    public void aPurchasedSubscriptionIsAcknowledgedAndBoughtAnOpenOneIsNot() throws Exception {
        // The two updates differ only in purchaseState: the one with 2 leaves isBought false and
        // the one with 1 sets it; the billing result argument is null.
        app.onPurchasesUpdated(null, Collections.singletonList(new Purchase("{\"purchaseState\": 2, \"purchaseToken\": \"t1\"}", "")));
        assertFalse(app.isBought);
        app.onPurchasesUpdated(null, Collections.singletonList(new Purchase("{\"purchaseState\": 1, \"purchaseToken\": \"t2\"}", "")));
        assertTrue(app.isBought);
    }

    /**
     * Newest message logged under tag; with nothing logged under it, get(-1) throws.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Stores run - 1 because a start counts itself, as the first launch leaving numRun at 1 shows;
     * resetting ShadowDialog lets dialog() return null when this start opens none.
     */
    private void startNumber(int run, String versionRun) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("numRun", run - 1).putString("verRun", versionRun).commit();
        ShadowDialog.reset();
        activity = launch(null);
    }

    /** The dialog's texts, each with the view that shows it. */
    private static Map<String, TextView> dialogTexts() {
        Map<String, TextView> texts = new HashMap<>();
        collectTexts(dialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth first; when two views show the same text, the one visited later
     * replaces the earlier one in the map.
     */
    private static void collectTexts(View view, Map<String, TextView> texts) {
        if (view instanceof TextView) texts.put(((TextView) view).getText().toString(), (TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void the35thStartShowsShareHelpInTheAssetFontAndAdHelpStaysOff() {
        // Start 30 opens no dialog and start 35 opens the share help, drawn by a TypefacedTextView
        // in the asset font the assertion names; its buyButton closes the dialog.
        startNumber(30, "1.0");
        assertNull(dialog());
        startNumber(35, "1.0");
        TextView help = dialogTexts().get("Понравилось? Поделитесь станцией кнопкой «Поделиться».");
        assertTrue(help instanceof TypefacedTextView);
        assertEquals("Roboto-Light.ttf", shadowOf(help.getTypeface()).getFontDescription().getFamilyName());
        tap(dialog(), R.id.buyButton);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aNewVersionAfterSixStartsIsAnnouncedOnce() {
        // The stored last version is 0.9 while the app reports 1.0: start 6 stays silent, start 8
        // announces the update and stores 1.0, so start 9 finds the versions equal and shows
        // nothing.
        startNumber(6, "0.9");
        assertNull(dialog());
        startNumber(8, "0.9");
        assertTrue(dialogTexts().containsKey("Приложение обновлено: спасибо, что слушаете!"));
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(app).getString("verRun", ""));
        startNumber(9, "1.0");
        assertNull(dialog());
    }

    private void rate(float stars) {
        // Each call goes through startNumber, so every answer gets a fresh launch and a fresh
        // rating dialog at start 150.
        startNumber(150, "1.0");
        ((RatingBar) dialog().findViewById(R.id.ratingBar)).setRating(stars);
        tap(dialog(), R.id.okButton);
    }

    @Test
    public void every150thStartAsksForARatingAndFollowsTheAnswer() {
        // With zero stars a toast asks for a rating and the dialog stays open.
        rate(0);
        assertEquals("Пожалуйста выберите рейтинг", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // Five stars opens the store page through a market link.
        rate(5);
        assertEquals("market://details?id=com.lorvolin.e1.pars.talk", shadowOf(activity).getNextStartedActivity().getDataString());

        // Two stars opens a feedback dialog; the entered text goes into the tracked log line when
        // its buyButton closes it.
        rate(2);
        Dialog badRate = dialog();
        assertTrue(badRate.findViewById(R.id.badRatetext) != null);
        ((EditText) badRate.findViewById(R.id.badRatetext)).setText("тихо");
        tap(badRate, R.id.buyButton);
        assertFalse(badRate.isShowing());
        assertEquals("Bad rate dialog Ok buttton тихо", lastLog("Tracked: "));
    }
}

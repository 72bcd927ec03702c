/*
 * Launches the app and inspects its main list, the directory screens that taps on it start, and
 * the app rows. Tapping a genre starts a new TopChoiceActivity, which launchStarted brings up, and
 * the header row of that screen finishes it. One test fills the list directly through ListInflator
 * and the app's list-state fields instead of a tap.
 */
package com.lorvolin.e1.pars;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorvolin.e1.pars.parsers.ListInflator;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main list, the directories it opens, going back, and the app rows. */
public class MainListTest extends AppTestBase {

    @Test
    public void startShowsGenresAppsAndBottomSheetCountsTheRunAndQueriesBilling() {
        // The list holds genre rows, an apps header, three app rows and three empty trailing rows.
        // The first launch also sets numRun to 1, expands the bottom sheet and connects billing
        // with nothing bought.
        assertEquals(Arrays.asList("Топ радиостанций", "Разговорное", "Юмор", "Инди, Локальные", "Релакс", "Поп",
                "Танцевальная", "Рок", "Приложения для станций", "Эхо Москвы", "Звезда", "Маяк", "", "", ""),
                rowTexts(activity, R.id.tvDescr));
        assertEquals("Радио онлайн", bottomSheetTitle());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("numRun", 0));
        assertTrue(app.isBillingOk);
        assertEquals("noad_m3", app.getSkuById("noad_m3").getSku());
        assertFalse(app.isBought);
        // the shipped chart: a program's highest count; names without mp3 and the last entry are left out
        assertEquals("{kulshok=640.0, osoboe=1710.0, razvorot=980.0}", app.topList.toString());
    }

    @Test
    public void topOpensEveryStationWithItsLogo() {
        row(activity, R.id.tvDescr, "Топ радиостанций").performClick();
        List<String> texts = rowTexts(launchStarted(), R.id.tvDescr);
        assertEquals("Топ радиостанций", texts.get(0));
        // A header, 53 stations and the three empty rows that the other lists also end with.
        assertEquals(1 + 53 + 3, texts.size());
        assertEquals("Эхо Москвы", texts.get(9));
        // The logo is checked through the resource id its drawable was created from.
        ImageView logo = row(activity, R.id.tvDescr, "Юмор FM").findViewById(R.id.imgArrow);
        assertEquals(R.drawable.yumorfm, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void genreOpensItsStationsAndTheHeaderGoesBack() {
        row(activity, R.id.tvDescr, "Юмор").performClick();
        assertEquals(Arrays.asList("Юмор", "Юмор FM", "Comedy Radio", "", "", ""),
                rowTexts(launchStarted(), R.id.tvDescr));
        // The opened screen's header row repeats the genre name, and tapping it finishes the
        // screen.
        row(activity, R.id.tvDescr, "Юмор").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directoryOfAGenreWithoutStationsHoldsOnlyItsHeader() {
        // Sets the state fields ListInflator reads, then fills app.listTopChoice directly; the
        // genre key RAP has no stations, so only the header and three blank values remain.
        app.newListState = "dir";
        app.newListFullProbableRadio = "RAP";
        new ListInflator(activity).selectListAndInflate();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < app.listTopChoice.size(); i++) values.add(app.listTopChoice.get(i).value);
        assertEquals(Arrays.asList("Рэп, R&B, Хип-хоп", "", "", ""), values);
    }

    @Test
    public void appRowOpensItsStorePage() {
        row(activity, R.id.tvDescr, "Звезда").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars.star&hl=ru",
                intent.getDataString());
        // Binding positions 8 and then 9 to one holder shows the header's styling does not linger:
        // the card background ends transparent.
        View app = reused(activity, 8, 9); // the apps header's view, now an app's
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) app.findViewById(R.id.card).getBackground()).getColor());
    }

    @Test
    public void nativeAdSlotAtTheTopStaysEmpty() {
        // Two simulated seconds let delayed ad work run; afterwards the first row's slot is
        // visible and the second row's is gone.
        idleFor(Duration.ofSeconds(2));
        View slot = rows(activity).get(0).findViewById(R.id.native_ad_view_news_feed);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(View.GONE, rows(activity).get(1).findViewById(R.id.native_ad_view_news_feed).getVisibility());
    }
}

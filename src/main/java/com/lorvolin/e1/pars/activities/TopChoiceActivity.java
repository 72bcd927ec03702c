/*
 * Shows a list of cards taken from the application object's listTopChoice, with a bottom sheet of
 * playback controls for the player that LrApp owns. onCreate runs four steps in order:
 * everytimeInit binds LrApp and starts a once-per-second progress ticker, firstAppStart counts
 * launches and picks which prompt dialogs to show, initBsAndRv builds the list and bottom sheet,
 * and setStartControls fills in the controls. Public methods that take a View handle button clicks
 * and call into LrApp, Utils and ListInflator. State is shared through LrApp fields such as
 * topActivity, newListState, newListIsRssList, bsTitle and wasPlayAdShown. The download receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.lorvolin.e1.pars.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.adapters.GridItem;
import com.lorvolin.e1.pars.adapters.RssPlayAdapter;
import com.lorvolin.e1.pars.adapters.TopChoiceAdapter;
import com.lorvolin.e1.pars.parsers.ListInflator;
import com.lorvolin.e1.pars.utils.DownloadService;
import com.lorvolin.e1.pars.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class TopChoiceActivity extends AppCompatActivity {

    /**
     * Reads the result of a DownloadService broadcast. A missing RESULT extra reads as 0, which is
     * not RESULT_OK (-1), so it shows "Download failed". An intent with no extras at all shows
     * nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String filePath = extras.getString(DownloadService.FILEPATH);
                int result = extras.getInt(DownloadService.RESULT);
                if (result == Activity.RESULT_OK) {
                    Toast.makeText(TopChoiceActivity.this, "Download complete. Download URI: " + filePath, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(TopChoiceActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    /**
     * Set in everytimeInit and used later for the ListInflator in initBsAndRv and for the rating
     * toast.
     */
    private Context activityContext;


    private ListInflator mListInflator;
    private LrApp lApp;
    public Toolbar toolbar;
    public int theme;
    public ImageView iPlayPause;

    /**
     * Static so that the static changeControls can reach them. They are assigned only in
     * setStartControls, so changeControls needs an activity that has already run setStartControls.
     */
    private static ImageView bsPlayBtn;
    private static RelativeLayout bsRelControls;
    private static TextView bsItemTextTitle;
    private ProgressBar progressBar;
    private Handler handler;
    private Runnable runnable;
    private RecyclerView.Adapter adapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheet;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        // Order matters here. firstAppStart writes lApp.timesStarted, so lApp must already be
        // bound. setStartControls uses bottomSheet and bottomSheetBehavior, which initBsAndRv
        // assigns first.
        everytimeInit();

        firstAppStart();

        initBsAndRv();

        setStartControls();
    }

    public void everytimeInit() {
        lApp = ((LrApp) getApplicationContext());
        // Registers this activity as topActivity before playerInit runs, but only the first time,
        // while LrApp has no player yet. Later starts reuse the existing player.
        if (lApp.player == null) {
            lApp.topActivity = this;
            lApp.playerInit();
        }

        activityContext = this;
        lApp.topActivity = this;

        initProgress();

        LrApp.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void initBsAndRv() {
        // This local shadows the mListInflator field. The short base list is loaded only when
        // newListState is null, which is the case on a fresh start or after btnDayNightClk or
        // onBackPressed clears it.
        ListInflator mListInflator = new ListInflator(activityContext);
        if (lApp.newListState == null) {
            mListInflator.setListBaseShort();
        }

        RecyclerView rv = findViewById(R.id.rvGrid);
        // The adapter type chosen here is checked again in onBackPressed to decide whether back
        // returns to the main list.
        if (lApp.newListIsRssList) {
            adapter = new RssPlayAdapter(this, getCards());
        } else {
            adapter = new TopChoiceAdapter(this, getCards());
        }
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // On reaching the expanded state, the sheet is laid out and redrawn again so its
                // content is sized for the expanded height.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.requestLayout();
                    bottomSheet.invalidate();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * The runnable reposts itself only while both progressBar and the player are non-null. On a
     * tick where either is null it stops and is never restarted. The first tick comes one second
     * later, by which time setStartControls has assigned progressBar.
     */
    private void initProgress() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {


                if (progressBar != null && lApp.player != null) {
                    // Progress is given as a percentage, for example a position of 30000 ms in a
                    // 120000 ms track gives 30000*100/120000 = 25.
                    progressBar.setProgress((int) ((lApp.player.getCurrentPosition() * 100) / lApp.player.getDuration()));
                    handler.postDelayed(runnable, 1000);
                    TextView bsTime = findViewById(R.id.bsTime);


                    // Worked example: a position of 3725000 ms gives total 3725 s, so hours 1,
                    // minutes 62 % 60 = 2 and seconds 5, shown as "01:02:05".
                    long total = lApp.player.getCurrentPosition() / 1000;
                    int hours = (int) (total / 3600);
                    int minutes = (int) (total / 60) % 60;
                    int seconds = (int) (total % 60);

                    if (bsTime != null)
                        bsTime.setText(String.format(Locale.US, "%02d", hours) + ":" +
                                String.format(Locale.US, "%02d", minutes) + ":" +
                                String.format(Locale.US, "%02d", seconds));

                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void firstAppStart() {
        mListInflator = new ListInflator(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int numberRuns = prefs.getInt("numRun", 0);
        String verCodeRun = prefs.getString("verRun", "");


        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.toString());
        }
        String versionName = pInfo.versionName;

        // The version check uses the run count read before this launch's increment, so it only
        // starts once more than 6 earlier runs are recorded. verRun is saved after the dialog, so
        // the dialog appears once per distinct version name.
        if (versionName != null)

            if (numberRuns > 6) {
                int dashPos = versionName.indexOf("-");
                // Keep only the part before the build suffix, if there is one
                if (dashPos >= 0) {
                    versionName = versionName.substring(0, dashPos);
                }

                if (!verCodeRun.equals(versionName)) {
                    LrApp.getInstance().doTrackAction("Info", "New Version");
                    mListInflator.helpNewInfoDialog();
                    prefs.edit().putString("verRun", versionName).commit();
                }
            }

        // Below the cap, the run count goes up by one per launch and is saved with a blocking
        // commit. It is copied to lApp.timesStarted, which showPlayAd requires to exceed 5. Once
        // the cap is reached, the count freezes and none of these dialogs fire again.
        if (numberRuns < 2000000) {
            numberRuns++;
            prefs.edit().putInt("numRun", numberRuns).commit();
            lApp.timesStarted = numberRuns;
            // Uses the new count. The info dialog shows on runs 5, 15 and every 100th run, and the
            // public dialog on run 30, both only in ad builds. The share dialog shows on run 35,
            // and the rating dialog every 150th run. At run 300 both the info dialog and the
            // rating dialog open.
            if ((numberRuns == 5 || numberRuns == 15 || numberRuns % 100 == 0) && Utils.isAppWithAds()) {
                mListInflator.helpAppInfoDialog();
            }
            if (numberRuns == 30 && Utils.isAppWithAds()) {
                mListInflator.helpPublicDialog();
            }
            if (numberRuns == 35) {
                mListInflator.helpShareDialog();
            }
            if (numberRuns % 150 == 0) {
                rateDialog(numberRuns);
            }
        }
    }

    private void infoPopup() {
        mListInflator.infoPopup();
    }

    public void btnTocClk(View view) {
        infoPopup();
    }

    public void btnShareClk(View view) {
        // Uses a fixed word in place of a title when no card is current, otherwise the
        // bottom-sheet title.
        LrApp lApp = (LrApp) getApplicationContext();
        if (lApp.currentCard == null) {
            initShareInfoShort("радио");
        } else {
            initShareInfoShort(lApp.bsTitle);
        }
    }

    /**
     * Toggles based on LrApp's current playing state, and the icon shows the action now available.
     * The clicked view is kept in iPlayPause so onResume can set its icon again.
     */
    public void btnPlayClk(final View v) {

        iPlayPause = ((ImageView) v);

        LrApp app = (LrApp) getApplicationContext();

        if (app.isPlaying()) {
            app.doTrackAction("Controls", "Pause", "Pause");
            iPlayPause.setImageResource(R.drawable.baseline_play_arrow_white_24);
            app.playerService.doPlayPause(false);

        } else {
            app.doTrackAction("Controls", "Resume", "Resume");
            iPlayPause.setImageResource(R.drawable.baseline_pause_white_24);
            app.playerService.doPlayPause(true);
        }
    }

    public void btnFfClk(View view) {
        Utils.doFf();
    }

    public void btnRevClk(View view) {
        Utils.doRewind();
    }

    private ArrayList<GridItem> getCards() {
        return ((LrApp) getApplicationContext()).listTopChoice;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregisterReceiver in onPause, so the receiver is only registered while
        // the activity is in the foreground.
        registerReceiver(receiver, new IntentFilter(DownloadService.NOTIFICATION));

        LrApp lApp = (LrApp) getApplicationContext();
        lApp.topActivity = this;
        // setStartControls always resets bsPlayBtn to the pause icon. Only the button stored by
        // btnPlayClk is corrected to the real playing state below.
        setStartControls();
        if (iPlayPause != null) {
            if (lApp.isPlaying()) {
                iPlayPause.setImageResource(R.drawable.baseline_pause_white_24);
            } else {
                iPlayPause.setImageResource(R.drawable.baseline_play_arrow_white_24);
            }
        }

        // An interstitial is only attempted on resume while audio is playing and LrApp allows ads.
        if (lApp.isPlaying() && lApp.isDoShowAd) {
            showPlayAd("onResume");
        }
    }

    public void showPlayAd(String from) {

        // Skips everything for purchased builds. Otherwise the ad needs all of these: no ad inside
        // the current cooldown, more than 5 recorded launches, and an ad build.
        if (LrApp.getInstance().isBought) return;

        if (!lApp.wasPlayAdShown && lApp.timesStarted > 5 && Utils.isAppWithAds()) {

            // isAdSenseRelease picks the provider. If the chosen interstitial is not loaded yet,
            // the miss is only tracked, with no retry or load request here.
            if (lApp.isAdSenseRelease) {

                if (lApp.mInterstitialAd.isLoaded()) {
                    lApp.mInterstitialAd.show();
                    switchShownBool();
                } else {
                    lApp.doTrackSameActions("Ad requested not loaded from" + from);

                }
            } else {

                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                    switchShownBool();
                } else {
                    lApp.doTrackSameActions("Ad requested not loaded from" + from);

                }
            }
        }

    }

    /**
     * Blocks further play ads for 1000*60*30 = 1800000 ms, or 30 minutes. The flag lives on LrApp,
     * so the cooldown also holds across new instances of this activity.
     */
    void switchShownBool() {
        lApp.wasPlayAdShown = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lApp.wasPlayAdShown = false;
                lApp.doTrackSameActions("Ad resatarted in 30 min");
            }
        }, 1000 * 60 * 30);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress ticker so it no longer runs after the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    public static void changeControls(String bsTitle) {

        bsItemTextTitle.setText(bsTitle);
        bsRelControls.setVisibility(View.VISIBLE);
        bsPlayBtn.setImageResource(R.drawable.baseline_pause_white_24);
    }

    /**
     * Always expands the sheet and shows the pause icon, whatever the playback state. The title
     * falls back to app_label when LrApp has none.
     */
    private void setStartControls() {
        LrApp lApp = (LrApp) getApplicationContext();
        bottomSheet.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bsItemTextTitle = findViewById(R.id.bsTitle);
        if (lApp.bsTitle == null) {
            bsItemTextTitle.setText(getResources().getString(R.string.app_label));
        } else bsItemTextTitle.setText(lApp.bsTitle);
        progressBar = findViewById(R.id.pro_bar);
        bsRelControls = findViewById(R.id.bsRelControls);
        bsRelControls.setVisibility(View.VISIBLE);
        bsPlayBtn = findViewById(R.id.bs_play_btn);
        bsPlayBtn.setImageResource(R.drawable.baseline_pause_white_24);
    }

    /**
     * Must run before setToolbarBackIcon, which uses the toolbar field assigned here.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void setToolbarBackIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The dialog stays open while the rating is 0 and shows a toast. Ratings above 3 open the
     * store page. Any other non-zero rating opens badRateDialog. Both of those paths track the
     * rating and then dismiss.
     */
    public void rateDialog(int times) {
        lApp.doTrackSameActions("Rate c" + times);
        final LrApp lApp = (LrApp) getApplicationContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.rate_popup, null);
        final RatingBar rb = layout.findViewById(R.id.ratingBar);
        final ImageView okButton = layout.findViewById(R.id.okButton);
        final ImageView offButton = layout.findViewById(R.id.offButton);

        builder.setView(layout);

        final AlertDialog dialog = builder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (rb.getRating() == 0) {
                    Toast.makeText(activityContext, "Пожалуйста выберите рейтинг", Toast.LENGTH_SHORT).show();
                } else {
                    if (rb.getRating() > 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.lorvolin.e1.pars.talk"));
                        startActivity(intent);
                        lApp.doTrackAction("Rate", "Redirect to market", String.valueOf(rb.getRating()));
                    } else {
                        lApp.doTrackAction("Rate", "Redirect to bad rate dialog", String.valueOf(rb.getRating()));
                        badRateDialog();
                    }
                    dialog.dismiss();
                }
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lApp.doTrackAction("Rate", "Closed by user", String.valueOf(rb.getRating()));
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Whatever the user typed is only passed on as the label of the tracking event, for either
     * button, before the dialog is dismissed.
     */
    public void badRateDialog() {
        final LrApp app = (LrApp) getApplicationContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.bad_rate_popup, null);

        final ImageView okButton = layout.findViewById(R.id.buyButton);
        final ImageView offButton = layout.findViewById(R.id.offButton);
        final EditText badRateText = layout.findViewById(R.id.badRatetext);

        builder.setView(layout);

        final AlertDialog dialog = builder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                app.doTrackAction("Bad rate dialog", "Ok buttton", String.valueOf(badRateText.getText()));

                dialog.dismiss();
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                app.doTrackAction("Bad rate dialog", "Cancel buttton", String.valueOf(badRateText.getText()));
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void initShareInfoShort(String share) {

        // The share text combines a fixed phrase, the given title and the store link. It is sent
        // through a chooser and tracked as well.
        String shareText = "Cлушаю " + share + " онлайн в приложении " + "https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars.talk";
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Радио онлайн");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(intent, "Поделиться"));
        lApp.doTrackAction("Share", "Радио онлайн", shareText);

    }

    /**
     * Sends the duration string as the body text and the title as the subject.
     */
    private void initShareInfo(String title, String duration) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, duration);
        startActivity(Intent.createChooser(intent, "Поделиться"));
        lApp.doTrackAction("Share", title, duration);
    }


    public void btnPublicClk(View v) {
        // Opens the current card's own linkUrl only when the app is not in online-radio mode and a
        // current card with a non-null linkUrl exists. In every other case it opens the station
        // site.
        if (lApp.isOnlineRadio) {
            publicWebStationUrl();
        } else {
            if (lApp.currentCard == null) {
                publicWebStationUrl();
            } else {
                if (lApp.currentCard.linkUrl != null) {
                    lApp.doTrackSameActions("Public Web Program");
                    publicWeb(lApp.currentCard.linkUrl);
                } else publicWebStationUrl();
            }
        }
    }

    public void publicWebStationUrl() {
        LrApp app = (LrApp) getApplicationContext();
        app.doTrackSameActions("Public Web Station");
        // The first site is the default when bsRadio is null or matches none of the three keys.
        // The keys are distinct, so at most one assignment below takes effect.
        String url = "https://echo.msk.ru/";

        if (app.bsRadio != null) {

            if (app.bsRadio.equals("Echo")) url = "https://echo.msk.ru/";
            if (app.bsRadio.equals("Star")) url = "http://radiozvezda.ru/";
            if (app.bsRadio.equals("Kr")) url = "http://www.cultradio.ru/";
        }
        publicWeb(url);
    }

    public void publicWeb(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    public void btnDayNightClk(View view) {

        // The new mode is the opposite of isNightMode, which is only flipped after the restart is
        // requested. The list state is cleared so the new instance loads the short base list.
        if (LrApp.getInstance().isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Utils.saveNightModeState(false);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Utils.saveNightModeState(true);
        }

        lApp.newListState = null;
        lApp.newListIsRssList = false;

        startActivity(new Intent(this, TopChoiceActivity.class));
        finish();
        LrApp.getInstance().isNightMode = !(LrApp.getInstance().isNightMode);
    }


    public void btnTimerClk(View v) {
        Utils.timerPopup(this);
    }

    @Override
    public void onBackPressed() {
        // When this task root shows an RSS list, back reloads the main list in a new instance
        // instead of leaving the app. Otherwise back works as usual.
        if (isTaskRoot() && adapter instanceof RssPlayAdapter) {
            lApp.newListState = null;
            lApp.newListIsRssList = false;
            startActivity(new Intent(this, TopChoiceActivity.class));
            finish();
        } else super.onBackPressed();
    }

    public void btnDownloadClk(View v) {
        Utils.downloadInfo(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registerReceiver call in onResume.
        unregisterReceiver(receiver);
    }

}

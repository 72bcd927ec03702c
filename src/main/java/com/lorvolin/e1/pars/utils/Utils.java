/*
 * Static helpers that share their state through the LrApp singleton. A chart of the highest
 * bundled play count per title is built from JSON in resources. A personal play count per title is
 * kept in the "MyVariables" preferences under "My_map", where the night-mode flag is also stored.
 * A sleep timer pauses playback when it runs out, and seek helpers jump 60 seconds. Several
 * dialogs lead to the purchase flow or to a download, which starts DownloadService either at once
 * for buyers or after a rewarded Appodeal video.
 */
package com.lorvolin.e1.pars.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingFlowParams;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.gson.Gson;
import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.activities.LrApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class Utils {

    /**
     * Preference key for the night-mode flag, read by checkNightModeIsActivated and written by
     * saveNightModeState.
     */
    static String KEY_IS_NIGHT_MODE = "IS_NIGHT_MODE";


    /**
     * Loads the saved personal chart into LrApp, then parses the bundled chart and stores in
     * LrApp.topList the highest count found for each title.
     */
    public static void calcChart(Activity context) {
        Map<String, Double> savedMap = loadMap();
        // loadMap as shown always returns a map, empty after a read error, so it always replaces
        // ownTopList.
        if (savedMap != null) LrApp.getInstance().ownTopList = savedMap;

        List<Object> topEntries;
        List<TopEntry> sameTrackEntries = new ArrayList<TopEntry>();

        // The chart text is split across two string resources; joining them and appending ']'
        // forms one JSON array.
        String topJson = context.getResources().getString(R.string.top_json) +
                context.getResources().getString(R.string.top_json2) + "]";

        // Gson parses into untyped collections: each element becomes a Map and each JSON number a
        // Double, which is why count is cast to Double below.
        topEntries = new Gson().fromJson(topJson, ArrayList.class);
        List<TopEntry> chartEntries = new ArrayList<>();
        // The bound size()-1 leaves the last parsed element out of the chart.
        for (int i=0; i < topEntries.size()-1; i++) {
            Map<String, Object> topEntry = (Map)topEntries.get(i);
            // Only names containing "mp3" are kept; a count of 12.0 is stored as 12.
            if (topEntry.get("name").toString().contains("mp3")) {
                chartEntries.add(new TopEntry(topEntry.get("name").toString(), ((Double)topEntry.get("count")).intValue()));
            }
        }
        for(int i=0; i < chartEntries.size(); i++) {
            TopEntry topEntry = chartEntries.get(i);
            // getTitleFromName gives null for names with fewer than four dashes.
            topEntry.title = getTitleFromName(topEntry.name);
        }
        List<String> list = new ArrayList<String>();
        for(int i =0; i < chartEntries.size(); i++) {
            list.add(chartEntries.get(i).title);
        }
        // The set removes duplicate titles, so each title is handled once below, in HashSet order
        // rather than JSON order.
        Set<String> set = new HashSet<String>(list);
        List<String> newList = new ArrayList<String>(set);          // title list

        // For each distinct title, gather every entry with that title and keep the largest count;
        // e.g. counts 4, 9 and 7 store 9.0.
        for(int i =0; i < newList.size(); i++) {
            String title = newList.get(i);
            sameTrackEntries.clear();
            for(int j=0; j < chartEntries.size(); j++) {
                TopEntry topEntry = chartEntries.get(j);
                if (topEntry.title.equals(title)) {
                    sameTrackEntries.add(chartEntries.get(j));
                }
            }

            // Starting at 0 means that a title whose counts are all negative is stored as 0.
            int winner = 0;
            for (int k = 0; k < sameTrackEntries.size(); k++) {
                TopEntry topEntry = sameTrackEntries.get(k);
                winner = Math.max(winner, topEntry.count);
            }
            Double winnerFinal = Double.valueOf(winner);
            // put overwrites the earlier value for a title, so running calcChart again replaces
            // counts rather than adding to them.
            LrApp.getInstance().topList.put(title, winnerFinal);
        }
        // Prints the chart in ascending count order; the sorted set is not kept.
        System.out.println(entriesSortedByValues(LrApp.getInstance().topList));

    }

    /**
     * Collects the positions of successive '-' characters until indexOf returns -1, then returns
     * the text between the third and fourth dash, or null if there are fewer dashes. E.g.
     * "a-b-c-Title-d.mp3" yields [1, 3, 5, 11, -1], so the result is substring(6, 11), which is
     * "Title". The first search starts at index 1, so a dash at index 0 is never found.
     */
    public static String getTitleFromName(String name) {
        List<Integer> nameList = new ArrayList<Integer>();
        do {
            int pos = 0;
            if (nameList.size() > 0) {
                pos = nameList.get(nameList.size()-1);
            }
            nameList.add(name.indexOf("-", pos+1));
        } while (nameList.get(nameList.size()-1) > 0);

        String title = null;
        // More than 4 positions means at least four dashes plus the closing -1.
        if (nameList.size() > 4) {
            title = name.substring(nameList.get(2)+1, nameList.get(3));
        }
        return title;
    }


    /**
     * Returns the map's entries in a TreeSet, ordered by ascending value.
     */
    static <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
        SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
                /*
                 * Создает экземпляр TreeSet с использованием предоставленного
                 * компаратора.
                 */
                new Comparator<Map.Entry<K,V>>() {
                    @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
                        int res = 0;
                        res = e1.getValue().compareTo(e2.getValue());
                        // Turning a tie into 1 means no two entries ever compare as equal. The
                        // TreeSet therefore keeps every entry with the same value, placed in
                        // insertion order; e.g. two titles with 9.0 both appear.
                        if (res == 0) res = 1;
                        return res;
                    }
                }
        );
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }

    /**
     * Adds one play for the track's title to LrApp.ownTopList and saves the whole map at once;
     * names without a title are ignored. E.g. a first play stores 1.0, and the next play stores
     * 2.0.
     */
    public static void addToOwnTopChart(String name) {
        String title = getTitleFromName(name);
        if (title == null) return;

        if (LrApp.getInstance().ownTopList.get(title) != null) {
            LrApp.getInstance().ownTopList.put(title, LrApp.getInstance().ownTopList.get(title) + 1);
        } else LrApp.getInstance().ownTopList.put(title, 1D);

        saveMapOfOwnTop(LrApp.getInstance().ownTopList);
    }

    /**
     * Stores the map as one JSON object string under "My_map" in the "MyVariables" preferences.
     */
    public static void saveMapOfOwnTop(Map<String, Double> inputMap){
        SharedPreferences pSharedPref = LrApp.getInstance().getApplicationContext().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();

            SharedPreferences.Editor editor = pSharedPref.edit();
            // The first commit applies only the removal. The same editor then carries the put to
            // the second commit, which writes the new JSON.
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * Rebuilds the personal chart from the JSON under "My_map", using an empty object when nothing
     * was saved. Keys come back in sorted order because a TreeMap is used. Any parse or cast error
     * is logged, and the entries read up to that point are returned.
     */
    public static Map<String, Double> loadMap() {
        Map<String, Double> outputMap = new TreeMap<>();
        SharedPreferences pSharedPref = LrApp.getInstance().getApplicationContext().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        try
        {
            if (pSharedPref != null){
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext())
                {
                    String key = keysItr.next();
                    // The cast needs each stored value to parse back as an Integer; any other type
                    // throws and ends the loop, so later keys are lost.
                    Integer value = (Integer)jsonObject.get(key);
                    outputMap.put(key, value.doubleValue());
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }


    /**
     * Shows the sleep-timer dialog. lay1 selects a timer with its minutes taken from npTimer, and
     * lay2 selects no timer. OK either starts a timer for the chosen minutes or stops a running
     * one; with no timer chosen and none running, OK only closes the dialog.
     */
    public static void timerPopup(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.timer_popup, null);
        // A one-element array lets the anonymous listeners change the flag, because captured
        // locals must be effectively final.
        final Boolean[] isTimerSet = {false};

        ImageView okButton = layout.findViewById(R.id.buyButton);

        builder.setView(layout);
        AlertDialog dialog = builder.create();

        final LinearLayout lay1 = layout.findViewById(R.id.lay1);
        final LinearLayout lay2 = layout.findViewById(R.id.lay2);
        final NumberPicker npTimer = layout.findViewById(R.id.npTimer);

        npTimer.setMinValue(0);
        // The picker covers 0 to 180 minutes; 0 is the value that lay2 sets for "no timer".
        npTimer.setMaxValue(180);

        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay1.setBackground(context.getResources().getDrawable(R.drawable.border));
                lay2.setBackground(context.getResources().getDrawable(R.drawable.border_none));
                isTimerSet[0] = true;
                npTimer.setEnabled(true);
                // Choosing the timer while the picker shows 0 presets 45 minutes.
                if (npTimer.getValue() == 0) npTimer.setValue(45);
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay1.setBackground(context.getResources().getDrawable(R.drawable.border_none));
                lay2.setBackground(context.getResources().getDrawable(R.drawable.border));
                isTimerSet[0] = false;
                npTimer.setValue(0);
                npTimer.setEnabled(false);
            }
        });
        // Preselects the current state: a running timer shows its remaining whole minutes, e.g.
        // 150000 ms left gives 2. With under a minute left the picker shows 0, which the lay1
        // click then turns into 45.
        if (LrApp.getInstance().isTimerOn) {
            npTimer.setValue((int) (LrApp.getInstance().timerTime / 1000 / 60));
            lay1.callOnClick();
        }
        else {
            lay2.callOnClick();
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimerSet[0]) {
                    // Minutes to milliseconds, e.g. 45 gives 2700000; the maximum of 180 stays
                    // well within int range.
                    startTimer(npTimer.getValue()*1000*60);
                }
                else if (LrApp.getInstance().isTimerOn) stopTimer();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void startTimer(long millis) {
        if (LrApp.getInstance().timer != null) LrApp.getInstance().timer.cancel(); // a new time replaces the running one
        LrApp.getInstance().isTimerOn = true;
        LrApp.getInstance().doTrackAction("Timer", "TimerStart", "TimerStart");
        // Ticks every second to keep LrApp.timerTime at the milliseconds left, which timerPopup
        // reads back. On finish it pauses playback if still playing and clears isTimerOn.
        LrApp.getInstance().timer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                LrApp.getInstance().timerTime = millisUntilFinished;
            }

            public void onFinish() {
                // if player still playing
                if (LrApp.getInstance().isPlaying()) {
                    LrApp.getInstance().doTrackAction("Timer", "TimerPause", "TimerPause");
                    LrApp.getInstance().playerService.doPlayPause(false);
                }
                LrApp.getInstance().isTimerOn = false;
            }
        };
        LrApp.getInstance().timer.start();

    }

    /**
     * Clears isTimerOn and cancels the CountDownTimer, so its onFinish does not pause playback. It
     * expects LrApp.timer to have been created by startTimer.
     */
    public static void stopTimer() {
        LrApp.getInstance().doTrackAction("Timer", "TimerStopped", "TimerStopped");
        LrApp.getInstance().isTimerOn = false;
        LrApp.getInstance().timer.cancel();
    }

    /**
     * Records the action, then jumps 60 seconds ahead unless online radio is active; the action is
     * recorded even when the jump is skipped.
     */
    public static void doFf() {

        LrApp.getInstance().doTrackAction("Controls", "Ff", "Ff");

        if (LrApp.getInstance().isOnlineRadio) return;
        LrApp.getInstance().player.seekTo((LrApp.getInstance().player.getCurrentPosition() + 60000));
    }

    public static void doRewind() {

        LrApp.getInstance().doTrackAction("Controls", "Rev", "Rev");

        if (LrApp.getInstance().isOnlineRadio) return;
        // Beyond 60.1 s it steps back 60 s, and otherwise goes to the start; e.g. at 90000 ms it
        // seeks to 30000, and at 60050 ms it seeks to 0.
        if (LrApp.getInstance().player.getCurrentPosition() > 60100)
        LrApp.getInstance().player.seekTo(LrApp.getInstance().player.getCurrentPosition() - 60000);
        else LrApp.getInstance().player.seekTo(0);
    }

    /**
     * Returns a BitmapDrawable's own bitmap directly; any other drawable is drawn at its intrinsic
     * size onto a new ARGB_8888 bitmap.
     */
    public static android.graphics.Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }

        // createBitmap rejects sizes of 0 or less, so a drawable without an intrinsic size, which
        // reports -1, cannot be converted this way.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Shows the info dialog with the version, launch count and purchase state. The buy button
     * opens appBuyInfo, and the email text opens a mail app with a prefilled subject and body.
     */
    public static void appInfo(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.info_popup, null);

        TextView versionText = layout.findViewById(R.id.versionText);
        TextView tvBought = layout.findViewById(R.id.tvBought);
        TextView tvEmail = layout.findViewById(R.id.tvEmail);
        Button buyButton = layout.findViewById(R.id.btnBuy);
        ImageView okButton = layout.findViewById(R.id.okButton);

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.toString());
        }

        versionText.setText("App version: " + pInfo.versionName + ":" + LrApp.getInstance().timesStarted + "-R");

        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvBought.setVisibility((LrApp.getInstance().isBought ? View.VISIBLE : View.GONE));
        buyButton.setClickable(LrApp.getInstance().isBillingOk);
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                appBuyInfo(context);
                dialog.dismiss();
            }
        });

        tvEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The subject resource is encoded for both the subject and the body, and the app
                // name is appended to the body.
                String uri = "mailto:contact@mailhost.example" +
                        "?subject=" + Uri.encode(context.getString(R.string.mailto_subject)) +
                        "&body=" + Uri.encode(context.getString(R.string.mailto_subject) + " " + context.getString(R.string.app_name));

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(uri));
                // ACTION_SENDTO with a mailto URI resolves only to apps that handle mailto links.
                try {
                    context.startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {
                    // no email app available
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the download dialog: its download button runs doDownload, and its buy button opens
     * appBuyInfo; both then close the dialog.
     */
    public static void downloadInfo(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.download_popup, null);

        TextView tvBought = layout.findViewById(R.id.tvBought);
        Button buyButton = layout.findViewById(R.id.btnBuy);
        Button doDownloadButton = layout.findViewById(R.id.btnDownload);
        ImageView okButton = layout.findViewById(R.id.okButton);

        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        doDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doDownload(context);
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvBought.setVisibility((LrApp.getInstance().isBought ? View.VISIBLE : View.GONE));
        buyButton.setClickable(LrApp.getInstance().isBillingOk);
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                appBuyInfo(context);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Goes ahead only with write permission and a selected program. Buyers download at once, and
     * others must first finish a rewarded Appodeal video. A missing permission or a missing
     * program ends in a toast.
     */
    private static void doDownload(Context context) {
        // The cast requires the context to be an Activity. Without permission, the request is
        // started and this call stops, so the user must tap download again after granting it.
        if (verifyStoragePermissions((Activity) context)) {
            if (LrApp.getInstance().currentMp3 != null) {
                if (LrApp.getInstance().isBought) {
                    doDownloadNow(context);
                } else {
                    //Video
                    final Boolean[] wasStoppedForAd = {false};
                    // The callbacks are registered before Appodeal.show so that this video's
                    // finish and close events reach them.
                    Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                        @Override
                        public void onRewardedVideoLoaded(boolean isPrecache) {

                        }

                        @Override
                        public void onRewardedVideoFailedToLoad() {
                            Toast toast = Toast.makeText(
                                    context,
                                    "Video Not Loaded",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }

                        @Override
                        public void onRewardedVideoShown() {
                            if (LrApp.getInstance().isPlaying()) {
                                LrApp.getInstance().player.setPlayWhenReady(false);
                                wasStoppedForAd[0] = true;
                            }
                        }

                        @Override
                        public void onRewardedVideoShowFailed() {

                        }

                        @Override
                        public void onRewardedVideoFinished(double amount, String name) {
                            // Reward the user for watching the video
                            doDownloadNow(context);
                            // Finished and Closed may both resume playback; the isPlaying check
                            // skips setPlayWhenReady(true) once playback is already running.
                            if (wasStoppedForAd[0] && !LrApp.getInstance().isPlaying()) {
                                LrApp.getInstance().player.setPlayWhenReady(true);
                            }
                        }

                        @Override
                        public void onRewardedVideoClosed(boolean finished) {

                            if (wasStoppedForAd[0] && !LrApp.getInstance().isPlaying()) {
                                LrApp.getInstance().player.setPlayWhenReady(true);
                            }
                        }

                        @Override
                        public void onRewardedVideoExpired() {
                            Toast toast = Toast.makeText(
                                    context,
                                    "Video Expired",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }

                        @Override
                        public void onRewardedVideoClicked() {

                        }
                    });
                    // The download starts only from onRewardedVideoFinished, never directly after
                    // this call.
                    Appodeal.show((Activity) context, Appodeal.REWARDED_VIDEO);
                }
            } else {
                Toast toast = Toast.makeText(
                        context,
                        "Не выбрана программа для скачивания",
                        Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(
                    context,
                    "Необходимы разрешения на запись на устройство",
                    Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Queues the current mp3 address under DownloadService's URL key and shows a toast; the result
     * arrives later through the service's broadcast. Concatenating with "" turns currentMp3 into
     * its string form.
     */
    private static void doDownloadNow(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.URL, "" + LrApp.getInstance().currentMp3);
        context.startService(intent);
        Toast toast = Toast.makeText(
                context,
                "Скачивание...",
                Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted. Otherwise it asks for the permission
     * with request code 10 and returns false at once, because the user's answer arrives later in
     * the Activity's onRequestPermissionsResult.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    10
            );
            return false;
        }
        return true;
    }

    /**
     * Shows three subscription buttons, each launching the billing flow for its own SKU id on the
     * given Activity, which must be an Activity for the cast.
     */
    public static void appBuyInfo(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.buy_popup, null);

        Button buyMonthButton = layout.findViewById(R.id.btnBuyM);
        Button buyYearButton = layout.findViewById(R.id.btnBuyY);
        Button buyMonth3Button = layout.findViewById(R.id.btnBuyM3);
        ImageView exitButton = layout.findViewById(R.id.offButton);

        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        buyMonthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Until LrApp has loaded SKU details that contain this id, a tap does nothing and
                // the dialog stays open; the same guards appear in the other two buttons.
                if (LrApp.getInstance().allSkuDetailsList.size() <= 0) return;
                if (LrApp.getInstance().getSkuById("noad_m") == null) return;

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(LrApp.getInstance().getSkuById("noad_m"))
                        .build();

                LrApp.getInstance().billingClient.launchBillingFlow((Activity) context, flowParams);
                dialog.dismiss();
            }
        });

        buyYearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (LrApp.getInstance().allSkuDetailsList.size() <= 0) return;
                if (LrApp.getInstance().getSkuById("noad_y") == null) return;

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(LrApp.getInstance().getSkuById("noad_y"))
                        .build();

                LrApp.getInstance().billingClient.launchBillingFlow((Activity) context, flowParams);
                dialog.dismiss();
            }
        });

        buyMonth3Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (LrApp.getInstance().allSkuDetailsList.size() <= 0) return;
                if (LrApp.getInstance().getSkuById("noad_m3") == null) return;

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(LrApp.getInstance().getSkuById("noad_m3"))
                        .build();

                LrApp.getInstance().billingClient.launchBillingFlow((Activity) context, flowParams);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows any layout as a dialog; the layout must contain a view with id buyButton, which closes
     * the dialog.
     */
    public static void inflateTinyDialog(Context context, int layoutId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(layoutId, null);
        ImageView okButton = layout.findViewById(R.id.buyButton);

        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Always reports no ads.
     */
    public static boolean isAppWithAds() {
        return false;
    }

    /**
     * Applies the saved flag as the app-wide AppCompat night mode and copies it into
     * LrApp.isNightMode; when nothing is saved, day mode is used.
     */
    public static void checkNightModeIsActivated() {
        SharedPreferences prefs = LrApp.getInstance().getApplicationContext().getSharedPreferences(
                "MyVariables",
                Context.MODE_PRIVATE);
        boolean isNight = prefs.getBoolean(KEY_IS_NIGHT_MODE, false);
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            LrApp.getInstance().isNightMode = true;

        } else
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            LrApp.getInstance().isNightMode = false;

        }
    }

    /**
     * Only stores the flag, with a synchronous commit; it takes effect the next time
     * checkNightModeIsActivated runs.
     */
    public static void saveNightModeState(Boolean nightMode) {
        SharedPreferences pref = LrApp.getInstance().getApplicationContext().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_NIGHT_MODE, nightMode);
        editor.commit();
    }

    /**
     * Text up to pLength is returned unchanged. Longer text is cut at the last space within its
     * first pLength characters and gets "..." appended, so the result can reach pLength + 3
     * characters. E.g. ("hello big world", 10) takes "hello big ", cuts at the space at 9 and
     * returns "hello big...".
     */
    public static String trimAndDot(String pStr, int pLength) {
        String out;
        if (pStr.length() > pLength) {
            out = pStr.substring(0, pLength);
            int cut = out.lastIndexOf(" ");
            // no space to break at: cut at the length limit
            if (cut < 0) cut = pLength;
            out = pStr.substring(0, cut) + "...";
        }
        else out = pStr;
        return out;
    }


}

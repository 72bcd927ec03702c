/*
 * Application-wide singleton that holds state shared across the app's screens: the selected card,
 * top lists, night mode, ad timing counters, billing status and the audio player. playerInit must
 * run after topActivity is set. It binds PlayerService, whose connection callback fetches the
 * ExoPlayer and calls oldPlay to attach a state listener and start playback. It also starts one ad
 * network, the idle-ad timer and a billing connection. doTrackAction logs events and bumps
 * userActionCounter, which adsRecursion checks every minute to decide whether isDoShowAd may be
 * set, while onPurchasesUpdated acknowledges new purchases and sets isBought.
 */
package com.lorvolin.e1.pars.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appodeal.ads.Appodeal;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvolin.e1.pars.adapters.GridItem;
import com.lorvolin.e1.pars.parsers.ListInflator;
import com.lorvolin.e1.pars.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LrApp extends MultiDexApplication implements PurchasesUpdatedListener {

    /**
     * Assigned in onCreate and returned by getInstance; null until the Application has been
     * created.
     */
    private static LrApp sInstance;
    public ArrayList<GridItem> fixedTop;
    public ArrayList<GridItem> listTopChoice;
    /**
     * Created in onCreate as a TreeMap, so iteration follows the sorted order of the string keys.
     */
    public Map<String, Double> topList;
    public Map<String, Double> ownTopList;
    public BillingClient billingClient;
    /**
     * Filled asynchronously when the SKU detail query answers and stays null until then;
     * getSkuById searches it.
     */
    public List<SkuDetails> allSkuDetailsList;
    /**
     * Set true as soon as the SKU detail query answers, whatever response code it carries.
     */
    public boolean isBillingOk;

    public GridItem currentCard; // is in grid

    /**
     * Snapshot of userActionCounter taken when an idle wait starts; both adsRecursion and the
     * player listener overwrite it, so either one restarts the comparison the pending idle check
     * makes.
     */
    private int currTick;
    public boolean isNightMode;
    public int timesStarted=65000;

    public static FirebaseAnalytics firebaseAnalytics;

    public boolean isOnlineRadio=true;

    public String bsRadio;
    public String bsTitle;
    public String newListState = null;
    public String newListFullProbableRadio = "";
    public String newListUrl = "";
    public String newListTitle = "";
    public Integer newListPosOnBranch = 0;
    public boolean newListIsRssList;
    public boolean firstActivity = true;

    /**
     * Incremented by every doTrackAction call, including calls made while analytics is
     * unavailable; it serves as the activity measure for ad timing.
     */
    public int userActionCounter=0;
    /**
     * Becomes true only after a full minute with no tracked actions; cleared whenever a new idle
     * wait starts or playback becomes ready.
     */
    public boolean isDoShowAd=false;
    public boolean wasPlayAdShown=false;
    public boolean isAdSenseRelease=false;

    public InterstitialAd mInterstitialAd;
    public InterstitialAd mVideoAd;

    public Activity topActivity;
    public Handler mainHandler;

    public SimpleExoPlayer player;
    /**
     * True while the player service is out of the foreground, so the next start of playback calls
     * switchToForeground(true) once and then clears it.
     */
    public boolean wasStoppedForNotification=true;
    public boolean playbackNowAuthorized;
    public boolean playbackDelayed;
    public long timerTime=12000;
    private boolean adTrigger;
    public Uri currentMp3;
public boolean isTimerOn=false;

    public MediaSource mediaSource;
    public DataSource.Factory dataSourceFactory;
    public ExtractorsFactory extractorsFactory;
    public PlayerService playerService;
    private PlayerService.PlayerServiceBinder playerServiceBinder;
    private ServiceConnection serviceConnection;
private MediaControllerCompat.Callback callback;
    public CountDownTimer timer;

    private MediaControllerCompat mediaController;

    /**
     * Created lazily by getListInflator and reused for every later caller.
     */
    private ListInflator listInflator;
    /**
     * Set by an existing subscription found at billing setup, or by an acknowledged purchase.
     */
    public boolean isBought=false;
    public boolean resumeOnFocusGain=true;
    public final Object focusLock = new Object();
    private void debugToast(String s) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored right after super.onCreate so getInstance returns this object from then on.
        sInstance = this;
        topList=new TreeMap<>();
        ownTopList=new TreeMap<>();

        Utils.checkNightModeIsActivated();
    }

    public static LrApp getInstance() {
        return sInstance;
    }

    public void doTrackAction(String category,String name,String id) {
        Log.d("Tracked: ", category+" "+name+" "+id);
        // Builds a Firebase "view_item" event from the given category, name and id plus fixed
        // location, variant and brand values; the event is skipped while firebaseAnalytics is
        // null, but the counter below still rises, so every call counts toward the idle check.
        Bundle params = new Bundle();
        params.putString("item_category", category);
        params.putString("item_location_id", "talk");
        params.putString("item_variant", "release");
        params.putString("item_brand", "91-talk");
        params.putString("item_name", name);
        params.putString("item_id", id);
        if(firebaseAnalytics!=null)
        firebaseAnalytics.logEvent("view_item",params);
        userActionCounter++;
    }

    /**
     * Reuses the category as the name, e.g. ("menu", "5") logs category "menu", name "menu", id
     * "5".
     */
    public void doTrackAction(String category,String id) {
        doTrackAction(category,category,id);
    }

    /**
     * Uses the one string for category, name and id alike.
     */
    public void doTrackSameActions(String param) {
        doTrackAction(param,param,param);
    }

    /**
     * Stores the chosen card and copies its originalRadio and value into bsRadio and bsTitle for
     * the player controls.
     */
    public void saveControls(GridItem gridItem,boolean isOnline) {
        currentCard=gridItem;
        bsRadio=gridItem.originalRadio;
        bsTitle=gridItem.value;
        isOnlineRadio=isOnline;
    }

    /**
     * Uses topActivity as the context for binding, ads, chart calculation and billing, so it must
     * be assigned before this call.
     */
    public void playerInit()
    {
        // On connect, the media controller, the static ExoPlayer and the service instance are all
        // taken before oldPlay runs, because oldPlay uses player and playerService; a
        // RemoteException drops the controller and skips oldPlay entirely.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                playerServiceBinder = (PlayerService.PlayerServiceBinder) service;
                try {
                    mediaController = new MediaControllerCompat(LrApp.this, playerServiceBinder.getMediaSessionToken());

                    player=PlayerService.getExoPlayer();

                    playerService=playerServiceBinder.getServerInstance();

                    oldPlay();

                } catch (RemoteException e) {
                    mediaController = null;
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On disconnect the binder is dropped and any registered callback is unregistered
                // before the controller is released.
                playerServiceBinder = null;

                if (mediaController != null) {
                    if (callback != null) {
                        mediaController.unregisterCallback(callback);
                    }
                    mediaController = null;
                }

            }
        };

        // The binding is made from the Application itself, so it is not tied to the lifetime of
        // topActivity; BIND_AUTO_CREATE creates the service if it is not running.
        bindService(new Intent(topActivity, PlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Exactly one ad network is initialised: AdMob when isAdSenseRelease is set, Appodeal
        // otherwise.
        if(isAdSenseRelease)
            initAdMob();
        else
            initAppodeal();

        adsRecursion();
        Utils.calcChart(topActivity);

        // Pending purchases are enabled, and this object is the listener, so purchase updates
        // arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(topActivity).enablePendingPurchases().
                setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only after a successful setup does it request details for the three subscription
                // SKUs and check subscriptions the user already holds.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<> ();
                    skuList.add("noad_m");
                    skuList.add("noad_y");
                    skuList.add("noad_m3");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    allSkuDetailsList = skuDetailsList;
                                    isBillingOk=true;
                                }
                            });

                    // If the subscription query returns at least one purchase, the last one in the
                    // list is read and isBought is set.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (queryPurchase.getPurchasesList().size()>0) {
                        Purchase p = queryPurchase.getPurchasesList().get(queryPurchase.getPurchasesList().size() - 1);
                        p.isAutoRenewing();
                        isBought=true;
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("d","d");
            }
        });
    }

    /**
     * Attaches a listener that links player state to the service's foreground status and to the
     * play ad, then starts playback through doPlayPause(true); player and playerService must both
     * be set.
     */
    void oldPlay()
    {
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Example trace: pressing play gives BUFFERING with playWhenReady, which sets
                // adTrigger; the following READY schedules the play ad and moves the service to
                // the foreground if it had left it.
                if (playWhenReady && playbackState == ExoPlayer.STATE_BUFFERING) {
                    adTrigger = true;
                }
                if (playWhenReady && playbackState == ExoPlayer.STATE_READY && adTrigger) {
                    Handler mainHandler = new Handler();
                    // Resets the idle snapshot and clears isDoShowAd, so starting playback also
                    // restarts the idle wait for ads.
                    currTick=userActionCounter;
                    isDoShowAd = false;
                    final Runnable myRunnable = new Runnable() {
                        public void run()
                        {
                            // The ad is shown one second later, and only if the top screen at that
                            // moment is a TopChoiceActivity.
                            if (topActivity != null && topActivity instanceof TopChoiceActivity) {
                                ((TopChoiceActivity) topActivity).showPlayAd("play button");
                            }
                        }
                    };
                    mainHandler.postDelayed(myRunnable,1000);
                    if(wasStoppedForNotification) {
                        playerService.switchToForeground(true);
                        wasStoppedForNotification=false;
                    }
                }

                // Pausing while ready, or reaching the end with playWhenReady still set, leaves
                // the foreground and marks it so the next start enters it again.
                if (!playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                    playerService.switchToForeground(false);
                    wasStoppedForNotification=true;
                }

                if (playWhenReady && playbackState == ExoPlayer.STATE_ENDED) {
                    playerService.switchToForeground(false);
                    wasStoppedForNotification=true;
                }
            }



            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        playerService.doPlayPause(true);
    }

    /**
     * Sets up Appodeal for native ads only, without test mode or logging and without its location
     * and storage permission checks, mutes video ads when calls are muted, and caches 5 native
     * ads.
     */
    void initAppodeal() {
            Appodeal.setTesting(false);
            Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.none);
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        Appodeal.initialize(topActivity, "YOUR_APPODEAL_APP_KEY", Appodeal.NATIVE, true);
        Appodeal.muteVideosIfCallsMuted(true);
        Appodeal.cache(topActivity, Appodeal.NATIVE, 5);
    }
    /**
     * Creates an interstitial and a video interstitial, each with a listener that passes the
     * failed-load error code to debugToast, which does nothing, then starts loading both.
     */
    private void initAdMob() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mVideoAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mVideoAd.setAdUnitId("YOUR_VIDEO_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                debugToast(String.valueOf(errorCode));
                super.onAdFailedToLoad(errorCode);
            }

        });
        mVideoAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                debugToast("VideoAd "+String.valueOf(errorCode));
                super.onAdFailedToLoad(errorCode);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        AdRequest vAdRequest = new AdRequest.Builder().build();
        mVideoAd.loadAd(vAdRequest);
    }


    /**
     * Reflects playWhenReady only, so it returns true while buffering too, and false before the
     * service has connected.
     */
    public boolean isPlaying() {
        if(player!=null && player.getPlayWhenReady()) {
            return true; }
        else {   return false; }
    }

    /**
     * Each call snapshots the counter, clears the flag and checks again 60000 ms later. For
     * example, if the counter is 7 at the start and still 7 a minute later, isDoShowAd becomes
     * true and the chain stops; if it is 9, a new wait starts from 9. The chain therefore ends
     * only after one quiet minute.
     */
    public void adsRecursion()
    {
        // A Handler built without a looper uses the calling thread's looper, so this must run on a
        // thread that has one; the delayed rechecks then run on that same thread.
        Handler mainHandler = new Handler();
        currTick=userActionCounter;
        isDoShowAd=false;
        // After a minute without user actions an ad may be shown; otherwise check again
        final Runnable myRunnable = new Runnable() {
            public void run() {
                if(userActionCounter==currTick) {
                    isDoShowAd = true;
                }
                else
                {
                    adsRecursion();
                }
            }
        };
        mainHandler.postDelayed(myRunnable, 60000);
    }

    /**
     * Keeps one shared instance; a later caller with a different context object re-points it to
     * that context instead of creating a new one.
     */
    public ListInflator getListInflator(Context context) {
        if (listInflator != null) {
            if (listInflator.getContext() != context) {
                listInflator.setContext(context);
            }
        } else {
            listInflator = new ListInflator(context);
        }

        return listInflator;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null or empty list is ignored, and the response code is not read; each PURCHASED item
        // not yet acknowledged is acknowledged, and purchases already acknowledged leave isBought
        // unchanged here.
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Runs once the acknowledgement answers and sets isBought whatever
                            // result code it reports.
                            isBought=true;
                            Log.d("d","onAcknowledgePurchaseResponse");
                        }
                    };

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                    }
                }
            }
        }
    }


    /**
     * Linear search by SKU string that returns the first match, or null if none matches.
     */
    public SkuDetails getSkuById(String skuId){
        SkuDetails res = null;
        for (SkuDetails skd :allSkuDetailsList){
            if (skd.getSku().equals(skuId)){
                res =skd;
                break;
            }
        }
        return res;
    }
}

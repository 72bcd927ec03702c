/*
 * Binds GridItem rows into card_queue views for the top choice list. Position 0 also shows a
 * native ad view, filled with an Appodeal native ad when isBought is false. Rows with
 * positionOnBranch above 9 are entries: hidden ones collapse to zero height, and visible ones get
 * an icon from valueSetter and a click that plays online radio, toggles pause or opens a link.
 * Lower values are headers with a radio logo from imgArrowSetter, and their clicks go back, play,
 * or open a directory list. The shared card field must be set before valueSetter and
 * imgArrowSetter run, since both read it.
 */
package com.lorvolin.e1.pars.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;
import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.activities.LrApp;
import com.lorvolin.e1.pars.activities.TopChoiceActivity;
import com.lorvolin.e1.pars.parsers.ListInflator;

import java.util.ArrayList;
import java.util.List;

public class TopChoiceAdapter extends RecyclerView.Adapter<TopChoiceAdapter.ViewHolder> {

    private TopChoiceActivity context;
    /**
     * Row being bound, overwritten on every bind. valueSetter and imgArrowSetter read it, while
     * click listeners fetch their row again from cards by position.
     */
    private GridItem card;
    private ArrayList<GridItem> cards;
    boolean expanded = false;
    /**
     * Built on the first bind from that holder's card params with margins zeroed, then reused for
     * every visible row.
     */
    RelativeLayout.LayoutParams layoutParamVisible = null;

    private boolean paidField = false;


    /**
     * Holds the card_queue children, including the native ad view that only position 0 shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final NativeAdViewNewsFeed nativeAdViewNewsFeed;
        private TextView tvDescr;
        private TextView tvValue;
        private RelativeLayout cvCard;
        private ImageView imgArrow;
        private ImageView playBtn;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDescr = itemView.findViewById(R.id.tvDescr);
            tvValue = itemView.findViewById(R.id.tvValue);
            cvCard = itemView.findViewById(R.id.card);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            playBtn = itemView.findViewById(R.id.play_btn);
            divider = itemView.findViewById(R.id.divider);
            nativeAdViewNewsFeed = itemView.findViewById(R.id.native_ad_view_news_feed);

        }
    }

    /**
     * Keeps the caller's list reference, so getItemCount and binds see that same list.
     */
    public TopChoiceAdapter(TopChoiceActivity context, ArrayList<GridItem> cardsTop) {
        this.cards = cardsTop;
        this.context = context;
    }

    @Override
    public TopChoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row regardless of viewType, so each bind has to reset what any
        // other row type may have changed on a recycled holder.
        View view = LayoutInflater.from(context).inflate(R.layout.card_queue, parent, false);
        return new TopChoiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopChoiceAdapter.ViewHolder holder, final int position) {
        final LrApp lApp = (LrApp) context.getApplicationContext();
        if(layoutParamVisible==null){
            layoutParamVisible = new RelativeLayout.LayoutParams(holder.cvCard.getLayoutParams());
            layoutParamVisible.setMargins(0, 0, 0, 0);
        }
        //вставка баннера в Гриде
        if (position==0) {
            holder.imgArrow.setVisibility(View.GONE);
            // Asks Appodeal for at most one ready native ad. The result is used only when isBought
            // is false.
            List<NativeAd> nativeAdList = Appodeal.getNativeAds(1);
            holder.nativeAdViewNewsFeed.setVisibility(View.VISIBLE);
            // The description and play icon lose vertical centring and get fixed margins.
            // setMargins takes raw pixels, so 15 and 65 are not scaled by density the way dp2px
            // values are. Both params objects are changed in place.
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams)holder.tvDescr.getLayoutParams();
            lparams.removeRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout.LayoutParams lparampb = (RelativeLayout.LayoutParams)holder.playBtn.getLayoutParams();
            lparampb.removeRule(RelativeLayout.CENTER_VERTICAL);
            lparams.setMargins(10,15,10,10);
            lparampb.setMargins(10, 65, 10, 10);

            holder.tvDescr.setLayoutParams(lparams);
            holder.playBtn.setLayoutParams(lparampb);
            if (!LrApp.getInstance().isBought) {
                if (nativeAdList.size() > 0) {
                    holder.nativeAdViewNewsFeed.setNativeAd(nativeAdList.get(0));
                } else {
                    // With no ad ready, one retry is posted 1000 ms later on a Handler for the
                    // binding thread's looper. If that retry also finds none, the ad view is left
                    // without an ad.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<NativeAd> nativeAds1List = Appodeal.getNativeAds(1);
                            if (nativeAds1List.size() > 0)
                                holder.nativeAdViewNewsFeed.setNativeAd(nativeAds1List.get(0));
                        }
                    }, 1000);
                }

            }
        } else {
            // All other positions hide the ad view and show the arrow again, which a recycled
            // position-0 holder may have changed.
            holder.nativeAdViewNewsFeed.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);

        }
        card = cards.get(position);
        // Example: positionOnBranch 15 takes the entry path, 4 the header path. The Integer is
        // unboxed, so it must be non-null.
        if (card.positionOnBranch > 9) {
            // станция или передача день радио нев присвоен номер
            if (!card.isVisible() ) {
                // A hidden entry collapses to zero height, with 8 px side margins and 2 px
                // vertical margins. It returns before any text, icon or listener is set.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  0);
                layoutParams.setMargins(8, 2, 8, 2);

                holder.cvCard.setLayoutParams(layoutParams);

                return;
            }

            // Full params are restored here, because this holder may have been collapsed for a
            // hidden row earlier; a header's colour is cleared for the same reason.
            holder.cvCard.setLayoutParams(layoutParamVisible);
            holder.cvCard.setBackgroundColor(Color.TRANSPARENT);
            // Visible entries reset title font, size, text, padding and colours, and hide the
            // arrow, since a header bind may have left other values on this holder.
            holder.tvDescr.setVisibility(View.VISIBLE);
            Typeface font = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
            holder.tvDescr.setTypeface(font);
            holder.tvDescr.setTextSize(18);
            holder.tvDescr.setText(card.description);
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setPadding(dp2px(8), dp2px(2), dp2px(8), dp2px(10));
            holder.tvValue.setTextSize(14);
            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.lr_material_front1));
            holder.tvDescr.setPadding(dp2px(8), dp2px(5), dp2px(8), dp2px(5));
            holder.imgArrow.setVisibility(View.GONE);
            holder.playBtn.setAlpha(0.7f);

            // Must follow the assignment of card above, because valueSetter reads the shared
            // field.
            valueSetter(holder);
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColorRV));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridItem card = cards.get(position);
                    // Substring matching is used here, while valueSetter matches whole strings. So
                    // an action such as "online2" plays on click but gets the default icon and
                    // value line.
                    if (card.originalAction.contains("online")) {
                        // A tap on the radio already playing online pauses it. This needs playback
                        // running, the online flag set, a current card and an equal originalRadio.
                        // The currentCard null test comes before the comparison, so equals is
                        // never called on null.
                        if (lApp.isPlaying() && lApp.isOnlineRadio  && lApp.currentCard!=null && lApp.currentCard.originalRadio.equals( card.originalRadio)) {
                            lApp.doTrackAction("Controls", "PauseDoublePush", "PauseDoublePush");
                            if (context!=null && context.iPlayPause!=null)
                                context.iPlayPause.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
                            lApp.playerService.doPlayPause(false);
                        } else {
                            // Otherwise the card is saved as the online source and the stream
                            // starts from originalUrl. The title for the controls and notification
                            // comes from lApp.bsTitle, not from the card.
                            lApp.saveControls(card, true);
                            TopChoiceActivity.changeControls(lApp.bsTitle);
                            lApp.playerService.updateNotification(lApp.bsTitle, "Онлайн вещание", true);
                            lApp.playerService.startMp3(Uri.parse(card.originalUrl));
                        }
                    } else if (card.originalAction.contains("full")) {
                    } else if (card.originalAction.contains("short")) {
                    } else if (card.originalAction.contains("rss")) {
                    } else if (card.originalAction.contains("app")) {
                        // For app actions, originalUrl is opened with an ACTION_VIEW intent,
                        // leaving the choice of handler to the system.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(card.originalUrl));
                        context.startActivity(i);
                    }

                }
            });



        } else { // выбор радио
            // Headers hide the value line and play icon first. They take the title from the HTML
            // in value and use 15 dp vertical padding.
            holder.playBtn.setVisibility(View.GONE);
            holder.cvCard.setLayoutParams(layoutParamVisible);
            holder.tvValue.setVisibility(View.GONE);
            holder.tvDescr.setVisibility(View.VISIBLE);
            holder.tvDescr.setText(Html.fromHtml(card.value));
            holder.tvDescr.setTextSize(18);
            holder.tvDescr.setTextColor(ContextCompat.getColor(context, R.color.lr_material_front1));
            holder.tvDescr.setPadding(dp2px(8), dp2px(15), dp2px(8), dp2px(15));
            holder.imgArrow.setAlpha(0.6f);
            // Must run after card is set for this row, because imgArrowSetter switches on the
            // shared field.
            imgArrowSetter(holder);
            // Background alternates by branch parity. branchId 3 gives 3 % 2 = 1 and
            // headerBackgroundColorRV, branchId 2 gives headerBackgroundColor2, and a negative odd
            // id such as -3 gives -1, which is also non-zero.
            if ((card.branchId % 2) != 0) {
                holder.cvCard.setBackgroundColor(ContextCompat.getColor(context, R.color.headerBackgroundColorRV));
            } else {
                holder.cvCard.setBackgroundColor(ContextCompat.getColor(context, R.color.headerBackgroundColor2));

            }
            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.lr_material_front1));
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColorRV));

            // Level 0 always ends with headerBackgroundColorRV, overriding the parity choice
            // above. Its header at positionOnBranch 0 gets a back arrow, and the rest get a star
            // that opens the top directory.
            if ((card.branchId == 0) ) { // 0 уровень
                holder.cvCard.setBackgroundColor(ContextCompat.getColor(context, R.color.headerBackgroundColorRV));
                if ( card.positionOnBranch==0) {
                    holder.playBtn.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                    holder.playBtn.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lApp.topActivity.onBackPressed();
                        }
                    });
                } else {
                    holder.playBtn.setImageResource(R.drawable.ic_star_border_black_24dp);
                    holder.playBtn.setVisibility(View.VISIBLE);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list state and radio are assigned before the inflator selects
                            // and fills the list, and before a new TopChoiceActivity is started.
                            lApp.newListState = "dir";
                            lApp.newListFullProbableRadio = "top";
                            ListInflator listInflator = new ListInflator(context);
                            listInflator.selectListAndInflate();
                            Intent i = new Intent(context, TopChoiceActivity.class);
                            context.startActivity(i);
                        }
                    });

                }


            } else { // первый уровень
                // Level-one headers show no play icon. Online actions play straight from
                // originalUrl without the pause toggle used for entries, and dir actions open the
                // directory of the card's own originalRadio.
                holder.playBtn.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    GridItem card = cards.get(position);
                    if (card.originalAction.contains("online")) {
                        lApp.saveControls(card, true);
                        TopChoiceActivity.changeControls(lApp.bsTitle);
                        lApp.playerService.updateNotification(lApp.bsTitle, "Онлайн вещание", true);
                        lApp.playerService.startMp3(Uri.parse(card.originalUrl));
                    } else if (card.originalAction.contains("dir")) {// переход в дирекорию
                        lApp.newListState = "dir";
                        lApp.newListFullProbableRadio=card.originalRadio;
                        ListInflator listInflator = new ListInflator(context);
                        listInflator.selectListAndInflate();
                        Intent i = new Intent(context, TopChoiceActivity.class);
                        context.startActivity(i);
                    }
                    }
                });

            }


        }
    }

    /**
     * Chooses the entry icon and value line by exact originalAction. Each named case hides tvValue
     * and shows playBtn with its own icon, and online also tints the whole description. Unlisted
     * actions show the value text and hide playBtn, leaving tvValue visible as set in the bind.
     */
    private void valueSetter(TopChoiceAdapter.ViewHolder holder) {

        switch (card.originalAction) {
            case "online":
                int accentColor = context.getResources().getColor(R.color.colorAccent);
                Spannable tvDescrSpann = new SpannableString(card.description);
                // The colorAccent span covers the whole description, from 0 to its length. A new
                // SpannableString is built on every bind, so the plain text set earlier is
                // replaced.
                tvDescrSpann.setSpan(new ForegroundColorSpan(accentColor), 0, tvDescrSpann.length(), 0);
                holder.tvDescr.setText(tvDescrSpann, TextView.BufferType.SPANNABLE);

                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.ic_wifi_tethering_black_24dp);
                break;
            case "rss":
                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.ic_rss_feed_black_24dp);
                break;
            case "rssNew":// с временем создния
                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.ic_access_time_black_24dp);
                break;
            case "rssChart":
                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.baseline_signal_cellular_alt_black_24);
                break;
            case "rssChartOwn":
                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.ic_star_border_black_24dp);
                break;
            case "full":
            case "short":
                holder.tvValue.setText(card.value);
                holder.tvValue.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setImageResource(R.drawable.ic_format_line_spacing_black_24dp);
               break;
            default:
                holder.tvValue.setText(card.value);
                holder.playBtn.setVisibility(View.GONE);
                break;
            }
    }
    /**
     * Picks the header logo from originalRadio. For "r", the drawable id is resolved from the
     * card's value through getDrawable. Any unlisted radio leaves whatever image the holder
     * already shows.
     */
    private void imgArrowSetter(TopChoiceAdapter.ViewHolder holder) {
        switch (card.originalRadio) {
            case "r":
                int drawableNumber = getDrawable(card);
                holder.imgArrow.setImageResource(drawableNumber);
                break;
            case "Echo":
                holder.imgArrow.setImageResource(R.drawable.em_l2);
                break;
            case "Star":
                holder.imgArrow.setImageResource(R.drawable.rz_l2);
                break;
            case "Kr":
                holder.imgArrow.setImageResource(R.drawable.logo_kultura);
                break;
            case "All":
                holder.imgArrow.setImageResource(R.drawable.all_l2);
                break;
            case "mayak":
                holder.imgArrow.setImageResource(R.drawable.mayak2);
                break;
            case "vesti":
                holder.imgArrow.setImageResource(R.drawable.vesti);
                break;
            case "kp":
                holder.imgArrow.setImageResource(R.drawable.kplogo);
                break;
            case "bfm":
                holder.imgArrow.setImageResource(R.drawable.bfm_logo);
                break;
            case "kom":
                holder.imgArrow.setImageResource(R.drawable.kom);
                break;
            case "sv":
                holder.imgArrow.setImageResource(R.drawable.svlogo2);
                break;
            default:
                break;
        }
    }
    /**
     * Delegates to the ListInflator that LrApp hands out for this context, passing the card's
     * value and returning a drawable resource id.
     */
    private int getDrawable(GridItem card) {
        return LrApp.getInstance().getListInflator(context).getDrawable(card.value);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Converts dp to pixels with the display metrics and truncates. For example, at density 2.0, 8
     * dp gives 16 and 15 dp gives 30.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,context.getResources().getDisplayMetrics());
    }

}

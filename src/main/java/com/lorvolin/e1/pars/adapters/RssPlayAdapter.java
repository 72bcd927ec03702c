/*
 * Binds GridItem rows into card_rss views for a RecyclerView. Each bind reads its row into the
 * shared card field and takes one of two paths by positionOnBranch. Values above 9 are playable
 * entries: they are parsed lazily through ListInflator, and a click starts MP3 playback through
 * LrApp's player service. Values of 9 and below are section headers. Because holders are recycled,
 * both paths set visibility, layout params, colours and click listeners afresh, and the layout
 * params for visible rows are built once from the first bound holder.
 */
package com.lorvolin.e1.pars.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.activities.LrApp;
import com.lorvolin.e1.pars.activities.TopChoiceActivity;
import com.lorvolin.e1.pars.parsers.ListInflator;

import java.util.ArrayList;

public class RssPlayAdapter extends RecyclerView.Adapter<RssPlayAdapter.ViewHolder> {
    private TopChoiceActivity context;
    /**
     * Row being bound, overwritten on every onBindViewHolder call. Click listeners read their row
     * again from cards by position instead of using this field, which will have moved on by the
     * time of the click.
     */
    private GridItem card;
    private ArrayList<GridItem> cards;
    boolean expanded = false;
    /**
     * Created on the first bind as a copy of that holder's card params with all margins set to
     * zero, then assigned to every later row, entries and headers alike.
     */
    RelativeLayout.LayoutParams layoutParamVisible = null;

    private boolean paidField = false;

    /**
     * Caches the seven child views of card_rss once per inflated view, so binding does no
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView listItemTextTitle;
        private TextView listItemTextSubTitle;
        private TextView listItemTextPersons;
        private TextView listItemTextDescription;
        private RelativeLayout cvCard;
        private ImageView imgArrow;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            listItemTextTitle = itemView.findViewById(R.id.list_item_string);
            listItemTextSubTitle= itemView.findViewById(R.id.list_item_string1);
            listItemTextPersons = itemView.findViewById(R.id.list_item_stringA);
            listItemTextDescription = itemView.findViewById(R.id.list_item_stringP);
            cvCard = itemView.findViewById(R.id.rss_card);
            imgArrow = itemView.findViewById(R.id.play_btn);
            divider = itemView.findViewById(R.id.divider);

        }
    }

    /**
     * Keeps the list reference as given, so getItemCount and later binds read the same list the
     * caller holds.
     */
    public RssPlayAdapter(TopChoiceActivity context, ArrayList<GridItem> cardsRss) {
        this.cards = cardsRss;
        this.context = context;
    }

    @Override
    public RssPlayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row and viewType is ignored, so each bind must reset everything
        // a header or an entry might have changed on a recycled view.
        View view = LayoutInflater.from(context).inflate(R.layout.card_rss, parent, false);
        return new RssPlayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RssPlayAdapter.ViewHolder holder, final int position) {
        // The application object is cast to LrApp and kept final so the click listeners below can
        // reach its tracking, state and player members.
        final LrApp lApp = (LrApp) context.getApplicationContext();
        if(layoutParamVisible==null){
            layoutParamVisible = new RelativeLayout.LayoutParams(holder.cvCard.getLayoutParams());
            layoutParamVisible.setMargins(0, 0, 0, 0);
        }
        card = cards.get(position);
        // Example: a card with positionOnBranch 12 is bound as a playable entry, one with 3 as a
        // header. The Integer is unboxed here, so it must not be null.
        if (card.positionOnBranch > 9  ) {
            // станция или передача день радио нев присвоен номер
            if (card.podcastFirstTitle == null) {
                // Parsing happens only on a card's first bind. The equals checks that follow need
                // podcastSecondTitle, personsList, podcastDescription and podcastFirstTitle to be
                // non-null afterwards.
                ListInflator listInflator = new ListInflator(context);
                listInflator.parseCard(card);
            }
            // Every branch sets layout params, because a recycled holder may carry params from
            // another row; for the same reason an entry clears a header's colour and title padding.
            holder.cvCard.setLayoutParams(layoutParamVisible);
            holder.cvCard.setBackgroundColor(Color.TRANSPARENT);
            holder.listItemTextTitle.setPadding(dp2px(0), dp2px(0), dp2px(0), dp2px(0));

            // An empty string hides its line with GONE so it takes no space. VISIBLE has to be set
            // in the other case, because a recycled holder may have hidden the line.
            if (card.podcastSecondTitle.equals("") ) {
                holder.listItemTextSubTitle.setVisibility(View.GONE);
            } else {
                holder.listItemTextSubTitle.setVisibility(View.VISIBLE);
            }
            if ( card.personsList.equals("")) {
                holder.listItemTextPersons.setVisibility(View.GONE);
            } else {
                holder.listItemTextPersons.setVisibility(View.VISIBLE);
            }
            if ( card.podcastDescription.equals("")) {
                holder.listItemTextDescription.setVisibility(View.GONE);
            } else {
                holder.listItemTextDescription.setVisibility(View.VISIBLE);
            }
            holder.listItemTextTitle.setVisibility(View.VISIBLE);
            holder.listItemTextTitle.setText(card.podcastFirstTitle);
            holder.listItemTextTitle.setTextColor(ContextCompat.getColor(context, R.color.lr_material_front1));
            holder.listItemTextTitle.setTextSize(18);
            // The light font is loaded from assets on every entry bind. It replaces the bold style
            // a header bind may have left on this title.
            Typeface font = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
            holder.listItemTextTitle.setTypeface(font);
            holder.listItemTextTitle.setTextColor(Color.BLACK);

            holder.listItemTextSubTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.listItemTextSubTitle.setText(card.podcastSecondTitle);
            holder.listItemTextPersons.setTextColor(ContextCompat.getColor(context, R.color.textPersonsRV));
            holder.listItemTextPersons.setText(card.personsList);
            holder.listItemTextDescription.setTextColor(ContextCompat.getColor(context, R.color.lr_description));
            holder.listItemTextDescription.setText(card.podcastDescription);
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColorRV));
            holder.imgArrow.setAlpha(0.7f);
            // A card whose first title is empty shows neither the play icon nor the divider.
            if( card.podcastFirstTitle.equals("")){
                holder.imgArrow.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.imgArrow.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The play icon is set on every entry bind because header binds replace it with a left
            // arrow.
            holder.imgArrow.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            // The listener is replaced on each bind and uses the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // взять запись из списка
                    GridItem card = cards.get(position);
                    // Tracking is reported on every click, before the action test, with mp3Url as
                    // it stands at that moment.
                    lApp.doTrackAction(card.originalAction, card.originalAction+" "+card.originalRadio, card.mp3Url);
                    // Matching is by substring, so any action containing PlayMp3 plays. For the
                    // "Star" radio, originalUrl is copied into mp3Url, so the null check and
                    // playback below read the stream from there.
                    if (card.originalAction.contains("PlayMp3")) {
                        lApp.currentCard = card;
                        if ("Star".equals(card.originalRadio))
                            card.mp3Url = card.originalUrl;
                        // currentCard has already been assigned at this point, even when no URL
                        // exists and only the short toast is shown.
                        if (card.mp3Url==null) {
                            Toast.makeText(context, "Материал не предоставлен", Toast.LENGTH_SHORT).show();
                        } else {

                            // The steps run in a fixed order: save the controls state, record the
                            // title, update the on-screen controls and the notification, then
                            // start the stream parsed from mp3Url.
                            lApp.saveControls(card, false);
                            lApp.bsTitle = card.podcastFirstTitle;
                            TopChoiceActivity.changeControls(card.podcastFirstTitle);
                            lApp.playerService.updateNotification(card.podcastFirstTitle, card.podcastSecondTitle, true);
                            lApp.playerService.startMp3(Uri.parse(card.mp3Url));
                        }
                    } else if (card.originalAction.contains("full")) {// переход в дирекорию
                        // The app-wide newListState is set to "full" before a fresh
                        // TopChoiceActivity is started.
                        lApp.newListState = "full";
                        Intent i = new Intent(context, TopChoiceActivity.class);
                        context.startActivity(i);
                    }

                }
            });



        } else { // выбор радио
            // Headers get a 6 dp top padding, a bold 14 sp title rendered from the HTML in value,
            // the header background and a left-arrow icon. The subtitle, persons and description
            // lines are hidden.
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.cvCard.setLayoutParams(layoutParamVisible);
            holder.listItemTextSubTitle.setVisibility(View.GONE);
            holder.listItemTextPersons.setVisibility(View.GONE);
            holder.listItemTextDescription.setVisibility(View.GONE);
            holder.listItemTextTitle.setPadding(dp2px(0), dp2px(6), dp2px(0), dp2px(0));
            holder.listItemTextTitle.setVisibility(View.VISIBLE);
            holder.listItemTextTitle.setText(Html.fromHtml(card.value));
            holder.listItemTextTitle.setTextSize(14);
            holder.listItemTextTitle.setTypeface(null, Typeface.BOLD);
            holder.listItemTextTitle.setTextColor(Color.BLACK);

            holder.cvCard.setBackgroundColor(ContextCompat.getColor(context, R.color.headerBackgroundColorRV));
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColorRV));
            holder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
            // Only headers with branchId 1 get a click action here, which goes to the top
            // activity's back handling; other headers drop one left on a recycled view.
            if ((card.branchId == 1) ) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lApp.topActivity.onBackPressed();
                    }
                });
            } else holder.itemView.setOnClickListener(null);
        }
    }

    private void imgArrowSetter(RssPlayAdapter.ViewHolder holder) {
        switch (card.originalRadio) {
            case "Echo":
                holder.imgArrow.setImageResource(R.drawable.em_l2);
                break;
            case "Star":
                holder.imgArrow.setImageResource(R.drawable.rz_l2);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Converts density-independent pixels to pixels using the screen's display metrics and
     * truncates toward zero. For example, at density 1.5, 6 dp becomes 9.0 and then 9, and 0 dp
     * always gives 0.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,context.getResources().getDisplayMetrics());
    }

}

/*
 * Lays out an event's sponsors as rows of logos by level. setSponsors sorts the EventSponsor list
 * by position and splits it into levels 1, 2 and 3. It then fills the root LinearLayout with gold
 * rows of one logo, silver rows of two and bronze rows of three, each row's height taken from a
 * dimension resource. Every logo loads its image file through ContentProvider into Picasso and
 * opens the sponsor URL when tapped. Entries of any other level are not shown. The View needs an
 * Activity context, since image loading casts it to Activity.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.EventSponsor;
import net.sylarix.app.realm.Sponsor;

public class Sponsors {
    private ArrayList<EventSponsor> sponsors;

    public ArrayList<EventSponsor> getSponsors() {
        return sponsors;
    }

    public void setSponsors(ArrayList<EventSponsor> sponsors) {
        this.sponsors = sponsors;
    }

    public static class View extends RelativeLayout {
        private Sponsors sponsors;
        private Context context;
        private LinearLayout root;

        public View(Context context) {
            super(context);
            this.context = context;

            inflate(context, R.layout.widget_sponsors,this);

            root = findViewById(R.id.widget_sponsors_root);
        }

        public Sponsors getSponsors() {
            return sponsors;
        }

        /**
         * Call on the UI thread with a non-null sponsor list; each call rebuilds all rows from
         * scratch.
         */
        public void setSponsors(Sponsors sponsors) {

            this.sponsors = sponsors;

            ArrayList<EventSponsor> sponsor_list = sponsors.getSponsors();

            // Sorts in place, so the list held by the Sponsors model is reordered too. Ascending
            // position puts an entry with position 1 before one with 3, and order within each
            // level follows this sort.
            Collections.sort(sponsor_list, new Comparator<EventSponsor>() {
                @Override
                public int compare(EventSponsor o1, EventSponsor o2) {
                    return o1.getPosition() - o2.getPosition();
                }
            });




            ArrayList<Sponsor> gold_sponsors = new ArrayList<>();
            ArrayList<Sponsor> silver_sponsors = new ArrayList<>();
            ArrayList<Sponsor> bronze_sponsors = new ArrayList<>();
            for (EventSponsor e: sponsor_list) {
                // Each entry goes to at most one level list: ids 1, 2 and 3 map to gold, silver
                // and bronze.
                if (e.getSponsorLevelId() == 1)
                    gold_sponsors.add(e.getSponsor());
                else if (e.getSponsorLevelId() == 2)
                    silver_sponsors.add(e.getSponsor());
                else if (e.getSponsorLevelId() == 3)
                    bronze_sponsors.add(e.getSponsor());
            }

            // Removes rows from an earlier call so that reusing the View doesn't duplicate logos.
            root.removeAllViews();

            for (int i=0; i<gold_sponsors.size(); ++i) {
                // The row is inflated with a null parent, so it has no layout params until addView
                // gives it defaults; that is why the height is set only after the row is added.
                LinearLayout row = (LinearLayout) inflate(context, R.layout.widget_sponsor_row, null);
                row.setWeightSum(1.0f);
                root.addView(row);

                row.getLayoutParams().height = (int) getResources().getDimension(R.dimen.sponsor_gold);

                RelativeLayout sponsor = (RelativeLayout) inflate(context, R.layout.widget_sponsor, null);
                final ImageView image_gold = sponsor.findViewById(R.id.widget_sponsor_image);
                row.addView(sponsor);

                // Width 0 with weight 1 lets the row's weight sum decide the share, so the one
                // gold logo takes the full width.
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
                lay.weight = 1;
                sponsor.setLayoutParams(lay);

                // Captured as final per iteration so each click listener and image callback refer
                // to their own sponsor and image view.
                final Sponsor s = gold_sponsors.get(i);
                image_gold.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The URL is read at tap time, and the tap starts whatever activity
                        // handles ACTION_VIEW for it.
                        intent.setData(Uri.parse(s.getUrl()));
                        context.startActivity(intent);
                    }
                });

                ContentProvider.getInstance((Activity) context).loadImage("image/sponsor/" + s.getId(), new ContentProvider.OnImageLoaded() {
                    @Override
                    public void onLoaded(File image_file) {
                        // centerInside scales the logo to fit entirely within the view, keeping
                        // its aspect ratio without cropping.
                        Picasso.get()
                                .load(image_file)
                                .fit()
                                .centerInside()
                                .into(image_gold);
                    }
                });
            }

            // i advances only in the inner loop, which adds up to two logos per row and stops at
            // the end of the list. With five silver sponsors the rows hold 2, 2 and 1. The last
            // row keeps weight sum 2, so its single logo takes half the width instead of
            // stretching.
            for (int i=0; i<silver_sponsors.size();) {
                LinearLayout row = (LinearLayout) inflate(context, R.layout.widget_sponsor_row, null);
                row.setWeightSum(2.0f);
                root.addView(row);

                row.getLayoutParams().height = (int) getResources().getDimension(R.dimen.sponsor_silver);

                for (int j=0; j<2 && i<silver_sponsors.size(); ++j, ++i) {
                    RelativeLayout sponsor = (RelativeLayout) inflate(context, R.layout.widget_sponsor, null);
                    final ImageView image_silver = sponsor.findViewById(R.id.widget_sponsor_image);
                    row.addView(sponsor);

                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
                    lay.weight = 1;
                    sponsor.setLayoutParams(lay);

                    final Sponsor s = silver_sponsors.get(i);
                    image_silver.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(s.getUrl()));
                            context.startActivity(intent);
                        }
                    });

                    ContentProvider.getInstance((Activity) context).loadImage("image/sponsor/" + s.getId(), new ContentProvider.OnImageLoaded() {
                        @Override
                        public void onLoaded(File image_file) {
                            Picasso.get()
                                    .load(image_file)
                                    .fit()
                                    .centerInside()
                                    .into(image_silver);
                        }
                    });
                }
            }

            // Same pattern with three per row: four bronze sponsors give rows of 3 and 1, and the
            // lone logo takes a third of the width.
            for (int i=0; i<bronze_sponsors.size();) {
                LinearLayout row = (LinearLayout) inflate(context, R.layout.widget_sponsor_row, null);
                row.setWeightSum(3.0f);
                root.addView(row);

                row.getLayoutParams().height = (int) getResources().getDimension(R.dimen.sponsor_bronze);

                for (int j=0; j<3 && i<bronze_sponsors.size(); ++j, ++i) {
                    RelativeLayout sponsor = (RelativeLayout) inflate(context, R.layout.widget_sponsor, null);
                    final ImageView image_bronze = sponsor.findViewById(R.id.widget_sponsor_image);
                    row.addView(sponsor);

                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
                    lay.weight = 1;
                    sponsor.setLayoutParams(lay);

                    final Sponsor s = bronze_sponsors.get(i);
                    image_bronze.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(s.getUrl()));
                            context.startActivity(intent);
                        }
                    });

                    ContentProvider.getInstance((Activity) context).loadImage("image/sponsor/" + s.getId(), new ContentProvider.OnImageLoaded() {
                        @Override
                        public void onLoaded(File image_file) {
                            Picasso.get()
                                    .load(image_file)
                                    .fit()
                                    .centerInside()
                                    .into(image_bronze);
                        }
                    });
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ViewHolder(android.view.View itemView) {
            super(itemView);

            // Throws ClassCastException unless itemView is a Sponsors.View.
            this.view = (View) itemView;
        }
    }
}

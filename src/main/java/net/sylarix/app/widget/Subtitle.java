/*
 * Shows a section heading made of a label and a colored bar. Subtitle holds the text and the
 * color, and setSubtitle on the View copies both into the inflated layout. The ViewHolder lets a
 * RecyclerView hold this View.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylarix.app.R;

public class Subtitle {
    private String name;
    /**
     * A packed ARGB int as taken by setBackgroundColor. Left unset it stays 0, which is fully
     * transparent, so the bar shows nothing.
     */
    private int color;

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public static class View extends RelativeLayout {
        private Subtitle subtitle;
        private Context context;
        private android.view.View bar;
        private TextView name;

        public View(Context context) {
            super(context);
            this.context = context;

            inflate(context, R.layout.widget_subtitle,this);

            bar = findViewById(R.id.widget_subtitle_bar);
            name = findViewById(R.id.widget_subtitle_name);
        }

        public Subtitle getSubtitle() {
            return subtitle;
        }

        /**
         * Takes the values at call time; changing the Subtitle later does not update the view
         * until this runs again.
         */
        public void setSubtitle(Subtitle subtitle) {
            this.subtitle = subtitle;

            name.setText(subtitle.getName());
            bar.setBackgroundColor(subtitle.getColor());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ViewHolder(android.view.View itemView) {
            super(itemView);

            this.view = (View) itemView;
        }
    }
}

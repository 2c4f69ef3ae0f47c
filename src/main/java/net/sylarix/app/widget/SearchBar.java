/*
 * Supplies a search bar item for a RecyclerView: the View inflates the search bar layout into
 * itself and keeps its text field, and the ViewHolder casts its item view back to that View.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import net.sylarix.app.R;

public class SearchBar {

    public static class View extends RelativeLayout {
        private SearchBar search_bar;
        private Context context;
        private EditText edit;

        public View(Context context) {
            super(context);
            this.context = context;

            inflate(context, R.layout.widget_search_bar,this);

            edit = findViewById(R.id.widget_search_bar_edittext);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ViewHolder(android.view.View itemView) {
            super(itemView);

            // Throws ClassCastException unless itemView is a SearchBar.View.
            this.view = (View) itemView;
        }
    }
}

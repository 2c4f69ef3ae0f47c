/*
 * Named group of expansion panels shown as one list row. The model holds the group name and an
 * ordered list of ExpansionPanel models. setGroup rebuilds the row: it creates a fresh
 * ExpansionPanel.View for each panel and inserts a divider between neighbours.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sylarix.app.R;

public class ExpansionGroup {

    /**
     * Starts as an empty list, so addPanel works without a prior setPanels. setPanels swaps in the
     * caller's list object, and later addPanel calls then add to that list.
     */
    private ArrayList<ExpansionPanel> panels = new ArrayList<>();

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPanels(ArrayList<ExpansionPanel> panels) {
        this.panels = panels;
    }

    public void addPanel(ExpansionPanel expansionPanel) {
        panels.add(expansionPanel);
    }

    public ArrayList<ExpansionPanel> getPanels() {
        return panels;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        /**
         * Casts itemView to this file's View, so only that class can back the holder.
         */
        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private ExpansionGroup group;

        private TextView name;

        private LinearLayout list;

        public View(Context context) {
            super(context);
            inflate(context, R.layout.widget_expansion_group, this);

            name = findViewById(R.id.widget_expansion_group_name);
            list = findViewById(R.id.widget_expansion_group_panel_list);
        }

        public ExpansionGroup getGroup() {
            return group;
        }

        /**
         * Removes all old children first, so re-binding a recycled row does not duplicate panels.
         * Panel views are created anew on every call.
         */
        public void setGroup(ExpansionGroup group) {
            this.group = group;

            name.setText(group.getName());

            list.removeAllViews();

            for (ExpansionPanel panel : group.panels) {
                // Each panel model is bound to its own new view, in list order.
                ExpansionPanel.View p = new ExpansionPanel.View(getContext());
                p.setPanel(panel);

                list.addView(p);

                // Divider between panels, not after the last one
                if (group.panels.indexOf(panel) < group.panels.size() - 1) {
                    // Inflated with attachToRoot false, so the divider gets layout params but is
                    // added only to the list. Three panels give five children: panel, divider,
                    // panel, divider, panel.
                    list.addView(LayoutInflater.from(getContext())
                            .inflate(R.layout.widget_expansion_group_divider, this, false));
                }
            }
        }
    }
}

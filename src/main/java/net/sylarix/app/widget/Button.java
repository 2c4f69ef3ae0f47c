/*
 * Plain model and row view for a single button. The model carries optional text, icon and click
 * listener. setButton copies the non-null ones onto the inflated android.widget.Button.
 */
package net.sylarix.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import net.sylarix.app.R;

public class Button {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    private Drawable icon;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    private android.view.View.OnClickListener onClickListener;

    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public android.view.View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Casts itemView to this file's View, so only that class can back the holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            view = ((View) itemView);
        }
    }

    public static class View extends RelativeLayout {

        private Button model;

        private android.widget.Button button;

        public View(Context context) {
            super(context);

            inflate(context, R.layout.widget_button, this);

            button = findViewById(R.id.widget_button_button);
        }

        /**
         * Returns the model passed to setButton, or null before it is called.
         */
        public Button getButton() {
            return model;
        }

        /**
         * Null properties are skipped rather than cleared. A recycled view bound to a model
         * without text, icon or listener therefore keeps those of the previous model.
         */
        public void setButton(Button model) {
            this.model = model;

            if (model.getText() != null) {
                button.setText(model.getText());
            }

            if (model.getIcon() != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to 60 by
                // 60 pixels first. setBounds changes the Drawable object itself, so every holder
                // of the same instance sees these bounds.
                model.getIcon().setBounds(0, 0, 60, 60);

                button.setCompoundDrawables(model.getIcon(), null, null, null);
            }

            if (model.getOnClickListener() != null) {
                button.setOnClickListener(model.getOnClickListener());
            }
        }

    }

}

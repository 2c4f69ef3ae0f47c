/*
 * Small label with a round image, used for tags such as category or country. The text is set
 * directly. The image is fetched by key through ContentProvider and drawn with Picasso.
 */
package net.sylarix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import net.sylarix.app.R;
import net.sylarix.app.network.ContentProvider;

public class Chip extends RelativeLayout {

    private TextView text;
    private CircleImageView image;

    private Context context;

    public Chip(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.widget_chip, this);

        text = findViewById(R.id.widget_chip_text);
        image = findViewById(R.id.widget_chip_image);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * The url is a content key passed to ContentProvider. The context must be an Activity for the
     * cast. The image is drawn only when the load callback fires, so the chip shows no picture
     * until then.
     */
    public void setUrl(String url) {
        ContentProvider.getInstance((Activity) context).loadImage(url, new ContentProvider.OnImageLoaded() {
            @Override
            public void onLoaded(java.io.File file) {
                Picasso.get().load(file).fit().centerCrop().into(image);
            }
        });
    }

}

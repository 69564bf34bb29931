/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a label and a picture,
 * shown with the midpimageitem layout.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2ab.android.lcdui.Toolkit;

/**
 * The constructor ignores layout and altText, unlike MIDP's ImageItem, which keeps both for
 * getLayout and getAltText.
 */
public class ImageItem extends Item {

    private final Image image;

    public ImageItem(String label, Image image, int layout, String altText) {
        super(label);
        this.image = image;
    }

    @Override
    View createView(Context context, Toolkit tk) {
        View v = tk.inflate(tk.getResourceId("layout.midpimageitem"));
        TextView label = (TextView) v.findViewById(tk.getResourceId("id.midpimageitem_label"));
        ImageView value = (ImageView) v.findViewById(tk.getResourceId("id.midpimageitem_value"));
        showLabel(label);
        if (image != null) {
            value.setImageBitmap(image.bitmap);
        }
        return v;
    }
}

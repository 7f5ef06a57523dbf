/*
 * Stand-in for the support library's AppCompatImageView, which is served only as an AAR: just the
 * constructor that MyImageView calls, as a plain android.widget.ImageView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}

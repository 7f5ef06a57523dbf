/*
 * An AppCompatImageView subclass that only adds a context-only constructor.
 */
package de.obtarex.riefler;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context) {
        super(context);
    }
}

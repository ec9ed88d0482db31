// Stand-in for the support library's AppCompatImageView (shortened name q), written from this
// app's caller (EraserView): a plain ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

public class q extends ImageView {
    public q(Context context) {
        super(context);
    }
}

package b.a.a.a.a;

import android.content.Context;
import android.widget.ImageView;

// Stands in for the image view base of an outside image-editing library (shortened name
// b.a.a.a.a.b_2), written from FaceBlendFragment's and ResultActivity's calls: an ImageView whose
// display type says how the image fits the view.
public class b_2 extends ImageView {

	public enum a_2 {
		// Scaled up or down to fit the view.
		FIT_TO_SCREEN,
		// Scaled down to fit when bigger than the view, else shown at its own size.
		FIT_IF_BIGGER
	}

	public b_2(Context context) {
		super(context);
	}

	public void setDisplayType(a_2 type) {
		setScaleType(type == a_2.FIT_TO_SCREEN ? ScaleType.FIT_CENTER : ScaleType.CENTER_INSIDE);
	}
}

/*
 * Binds the speed-test screen: a nested toolbar binding, a countdown text, a Lottie gauge and a
 * speed text, all resolved from the LinearLayout root when the constructor runs. Calls go from
 * inflate to bind to the constructor, and the returned object is the screen's handle to these
 * views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_speed_test. */
public final class SpeedTestBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ToolbarBinding toolbar;
    public final TextView countdownText;
    public final LottieAnimationView speedGauge;
    public final TextView speedText;

    public SpeedTestBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.toolbar = ToolbarBinding.bind(Views.need(root, R.id.toolbar));
        this.countdownText = Views.need(root, R.id.countdownText);
        this.speedGauge = Views.need(root, R.id.speedGauge);
        this.speedText = Views.need(root, R.id.speedText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SpeedTestBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout attributes that need a parent's LayoutParams are not
        // applied.
        return inflate(inflater, null, false);
    }

    public static SpeedTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_speed_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpeedTestBinding bind(View root) {
        // The root must be a LinearLayout; any other view type throws a ClassCastException here,
        // before any lookup is tried.
        return new SpeedTestBinding((LinearLayout) root);
    }
}

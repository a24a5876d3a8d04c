/*
 * Binds the speed-test loading layout: a Lottie animation, three step rows each made of an icon
 * and a text, a result icon and text, and a retry control typed as a TextView. All ten views are
 * found in the constructor from the LinearLayout root. The inflate and bind entry points reach the
 * constructor only through bind, so any missing id stops creation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_speed_loading. */
public final class SpeedLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView loadingAnim;
    public final ImageView stepOneIcon;
    public final TextView stepOneText;
    public final ImageView stepTwoIcon;
    public final TextView stepTwoText;
    public final ImageView stepThreeIcon;
    public final TextView stepThreeText;
    public final ImageView resultIcon;
    public final TextView resultText;
    public final TextView retryButton;

    public SpeedLoadingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        // Lookups run in field order, and the first absent id throws before the later ones are
        // tried, so the error names only that first id.
        this.loadingAnim = Views.need(root, R.id.loadingAnim);
        this.stepOneIcon = Views.need(root, R.id.stepOneIcon);
        this.stepOneText = Views.need(root, R.id.stepOneText);
        this.stepTwoIcon = Views.need(root, R.id.stepTwoIcon);
        this.stepTwoText = Views.need(root, R.id.stepTwoText);
        this.stepThreeIcon = Views.need(root, R.id.stepThreeIcon);
        this.stepThreeText = Views.need(root, R.id.stepThreeText);
        this.resultIcon = Views.need(root, R.id.resultIcon);
        this.resultText = Views.need(root, R.id.resultText);
        this.retryButton = Views.need(root, R.id.retryButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SpeedLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SpeedLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; addView below does it instead, and the
        // binding's root is always the inflated view, never the parent.
        View root = inflater.inflate(R.layout.activity_speed_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpeedLoadingBinding bind(View root) {
        return new SpeedLoadingBinding((LinearLayout) root);
    }
}

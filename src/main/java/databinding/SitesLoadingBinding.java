/*
 * Binds the sites-loading layout, a LinearLayout whose one looked-up child is a Lottie animation
 * view. The constructor performs the lookup, and the static inflate and bind methods all reach it
 * through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_sites_loading. */
public final class SitesLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView loadingAnim;

    public SitesLoadingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        // The field's type comes from this assignment: if the view under this id is not a
        // LottieAnimationView, the unchecked result of need fails here with a ClassCastException.
        this.loadingAnim = Views.need(root, R.id.loadingAnim);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SitesLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SitesLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sites_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SitesLoadingBinding bind(View root) {
        return new SitesLoadingBinding((LinearLayout) root);
    }
}

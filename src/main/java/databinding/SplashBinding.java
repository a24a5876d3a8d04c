/*
 * Binds the splash layout's two texts, loadingProgress and tips, found in the constructor under a
 * LinearLayout root. The static inflate overloads load the layout and pass it to bind, which casts
 * the root and builds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_splash. */
public final class SplashBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView loadingProgress;
    public final TextView tips;

    public SplashBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.loadingProgress = Views.need(root, R.id.loadingProgress);
        this.tips = Views.need(root, R.id.tips);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        // A null parent with false returns the view detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplashBinding bind(View root) {
        return new SplashBinding((LinearLayout) root);
    }
}

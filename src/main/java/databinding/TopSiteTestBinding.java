/*
 * Binds the top-site test screen: a ConstraintLayout root holding a LinearLayout container, a
 * native ad card, an ad frame and the nested toolbar. bind resolves all four children and hands
 * them to a constructor that only assigns fields. The inflate overloads and bind therefore share
 * one path for lookups and failures.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_top_site_test. */
public final class TopSiteTestBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout container;
    public final CardView nativeAd;
    public final FrameLayout adFrame;
    public final ToolbarBinding toolbar;

    public TopSiteTestBinding(
            ConstraintLayout rootView, LinearLayout container, CardView nativeAd, FrameLayout adFrame,
            ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.nativeAd = nativeAd;
        this.adFrame = adFrame;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TopSiteTestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TopSiteTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_top_site_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TopSiteTestBinding bind(View root) {
        // The toolbar view is bound recursively: its six ids are checked as part of this bind, and
        // a gap there fails the whole screen's binding.
        return new TopSiteTestBinding((ConstraintLayout) root,
                Views.need(root, R.id.container),
                Views.need(root, R.id.nativeAd),
                Views.need(root, R.id.adFrame),
                ToolbarBinding.bind(Views.need(root, R.id.toolbar)));
    }
}

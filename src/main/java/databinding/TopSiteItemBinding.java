/*
 * Binds one row of the top-site list: a ConstraintLayout root with a divider, a progress bar, a
 * result text, and the site's icon and title. As in the result-screen binding, the constructor
 * just stores views and bind does the lookups, so a row can also be built from views already in
 * hand. Calling inflate with a parent and attachToParent false gives the row its parent's layout
 * params without attaching it, the form list rows need.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout item_top_site. */
public final class TopSiteItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final View divider;
    public final ProgressBar progressBar;
    public final TextView resultText;
    public final ImageView siteIcon;
    public final TextView siteTitle;

    public TopSiteItemBinding(
            ConstraintLayout rootView, View divider, ProgressBar progressBar, TextView resultText,
            ImageView siteIcon, TextView siteTitle) {
        this.rootView = rootView;
        this.divider = divider;
        this.progressBar = progressBar;
        this.resultText = resultText;
        this.siteIcon = siteIcon;
        this.siteTitle = siteTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TopSiteItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TopSiteItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_top_site, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TopSiteItemBinding bind(View root) {
        // Lookups follow the constructor's parameter order; the first missing id throws before any
        // binding exists.
        return new TopSiteItemBinding((ConstraintLayout) root,
                Views.need(root, R.id.divider),
                Views.need(root, R.id.progressBar),
                Views.need(root, R.id.resultText),
                Views.need(root, R.id.siteIcon),
                Views.need(root, R.id.siteTitle));
    }
}

/*
 * Binds the shared toolbar layout: a back button and back icon, a start text and a title text, and
 * a logo button with its logo image. Other bindings obtain it by passing their included toolbar
 * view to bind, so the root is that view and must be a LinearLayout. The constructor resolves all
 * six children at once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout toolbar. */
public final class ToolbarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout backButton;
    public final ImageView backIcon;
    public final TextView startText;
    public final TextView titleText;
    public final FrameLayout logoButton;
    public final ImageView logo;

    public ToolbarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.backButton = Views.need(root, R.id.backButton);
        this.backIcon = Views.need(root, R.id.backIcon);
        this.startText = Views.need(root, R.id.startText);
        this.titleText = Views.need(root, R.id.titleText);
        this.logoButton = Views.need(root, R.id.logoButton);
        this.logo = Views.need(root, R.id.logo);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarBinding bind(View root) {
        // When called from another binding, root is the view found under R.id.toolbar in that
        // layout, not one inflated here.
        return new ToolbarBinding((LinearLayout) root);
    }
}

/*
 * Holds the settings screen's views: a toolbar bound as its own ToolbarBinding, plus two
 * LinearLayouts, list and container. All are looked up in the constructor from a LinearLayout
 * root. inflate and bind both end in that constructor, so a binding exists only once every view is
 * found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_settings. */
public final class SettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ToolbarBinding toolbar;
    public final LinearLayout list;
    public final LinearLayout container;

    public SettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        // The toolbar view is handed to ToolbarBinding.bind, so it must be a LinearLayout that
        // itself contains all six toolbar ids, or that bind fails as well.
        this.toolbar = ToolbarBinding.bind(Views.need(root, R.id.toolbar));
        this.list = Views.need(root, R.id.list);
        this.container = Views.need(root, R.id.container);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View root) {
        return new SettingsBinding((LinearLayout) root);
    }
}

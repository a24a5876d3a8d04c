/*
 * Wraps the inflated server-list layout, a LinearLayout root, and exposes its toolbar and its
 * RecyclerView as final fields. Both fields are found once, in the constructor. Both inflate
 * overloads funnel into bind, which casts the root and runs those lookups, so a missing id throws
 * during binding instead of leaving a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_server_list. */
public final class ServerListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ToolbarBinding toolbar;
    public final RecyclerView list;

    public ServerListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.toolbar = ToolbarBinding.bind(Views.need(root, R.id.toolbar));
        this.list = Views.need(root, R.id.list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ServerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ServerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view here; the parent only supplies layout params, and
        // addView below attaches when asked, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_server_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ServerListBinding bind(View root) {
        return new ServerListBinding((LinearLayout) root);
    }
}

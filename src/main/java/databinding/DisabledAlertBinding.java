/*
 * Gives typed fields for the views of dialog_disabled_alert; inflate creates the layout, bind
 * casts its root, and the constructor looks up the four child views from that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout dialog_disabled_alert. */
public final class DisabledAlertBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout confirmLayout;
    public final TextView message;
    public final TextView positive;
    public final TextView close;

    public DisabledAlertBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.confirmLayout = Views.need(root, R.id.confirmLayout);
        this.message = Views.need(root, R.id.message);
        this.positive = Views.need(root, R.id.positive);
        this.close = Views.need(root, R.id.close);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DisabledAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DisabledAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent still
        // supplies layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_disabled_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DisabledAlertBinding bind(View root) {
        // root must be a LinearLayout or the cast throws ClassCastException.
        return new DisabledAlertBinding((LinearLayout) root);
    }
}

/*
 * Gives typed fields for the title and icon views of layout item; inflate creates the layout, bind
 * casts its root and the constructor looks both views up from it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout item. */
public final class ItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final ImageView icon;

    public ItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.title = Views.need(root, R.id.title);
        this.icon = Views.need(root, R.id.icon);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent supplies
        // layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBinding bind(View root) {
        // root must be a LinearLayout or the cast throws ClassCastException.
        return new ItemBinding((LinearLayout) root);
    }
}

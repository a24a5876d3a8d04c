/*
 * Gives typed fields for the flag, name, ping and selection views of layout item_server; inflate
 * creates the layout, bind casts its root and the constructor looks all four up from it.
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

/** View binding of layout item_server. */
public final class ServerItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView flagIcon;
    public final TextView nameText;
    public final TextView pingText;
    public final ImageView selectIcon;

    /**
     * Every lookup happens here, so a LinearLayout passed in directly must contain all four ids.
     */
    public ServerItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.flagIcon = Views.need(root, R.id.flagIcon);
        this.nameText = Views.need(root, R.id.nameText);
        this.pingText = Views.need(root, R.id.pingText);
        this.selectIcon = Views.need(root, R.id.selectIcon);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ServerItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ServerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent supplies
        // layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ServerItemBinding bind(View root) {
        // root must be a LinearLayout or the cast throws ClassCastException.
        return new ServerItemBinding((LinearLayout) root);
    }
}

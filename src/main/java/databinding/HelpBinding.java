/*
 * Gives typed fields for the views of activity_help. inflate creates the layout, and bind looks up
 * the three step texts and the toolbar, wraps the toolbar in ToolbarBinding and passes them to the
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_help. */
public final class HelpBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView step1Text;
    public final TextView step2Text;
    public final TextView step3Text;
    public final ToolbarBinding toolbar;

    public HelpBinding(
            ConstraintLayout rootView, TextView step1Text, TextView step2Text, TextView step3Text,
            ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.step1Text = step1Text;
        this.step2Text = step2Text;
        this.step3Text = step3Text;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HelpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent still
        // supplies layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HelpBinding bind(View root) {
        // root must be a ConstraintLayout. The three TextView arguments must stay in step1, step2,
        // step3 order, since their shared type lets a swap compile.
        return new HelpBinding((ConstraintLayout) root,
                Views.need(root, R.id.step1Text),
                Views.need(root, R.id.step2Text),
                Views.need(root, R.id.step3Text),
                ToolbarBinding.bind(Views.need(root, R.id.toolbar)));
    }
}

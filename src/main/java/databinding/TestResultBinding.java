/*
 * Binds the test-result layout, a ConstraintLayout root with a toolbar, an icon, a native ad card,
 * speed texts, two dividers and three button views. Unlike the LinearLayout bindings, this
 * constructor only stores what it is given. bind performs every lookup and passes the results in
 * parameter order. Callers going through inflate or bind therefore get the missing-id checks,
 * while direct constructor calls skip them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_test_result. */
public final class TestResultBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final View secondButton;
    public final ImageView icon;
    public final CardView nativeAd;
    public final TextView peakSpeedText;
    public final View dividerTop;
    public final View dividerBottom;
    public final View thirdButton;
    public final TextView firstButton;
    public final TextView speedLevelText;
    public final ToolbarBinding toolbar;

    /**
     * Parameter order must match the argument order in bind; secondButton, thirdButton and the
     * dividers are plain Views, so swapping views among those slots would still compile.
     */
    public TestResultBinding(
            ConstraintLayout rootView, View secondButton, ImageView icon, CardView nativeAd, TextView peakSpeedText,
            View dividerTop, View dividerBottom, View thirdButton, TextView firstButton, TextView speedLevelText,
            ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.secondButton = secondButton;
        this.icon = icon;
        this.nativeAd = nativeAd;
        this.peakSpeedText = peakSpeedText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.thirdButton = thirdButton;
        this.firstButton = firstButton;
        this.speedLevelText = speedLevelText;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TestResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TestResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_test_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TestResultBinding bind(View root) {
        // Every Views.need call runs before the constructor, in argument order, so the first
        // missing id throws and no binding is built; the toolbar lookup and its own checks come
        // last.
        return new TestResultBinding((ConstraintLayout) root,
                Views.need(root, R.id.secondButton),
                Views.need(root, R.id.icon),
                Views.need(root, R.id.nativeAd),
                Views.need(root, R.id.peakSpeedText),
                Views.need(root, R.id.dividerTop),
                Views.need(root, R.id.dividerBottom),
                Views.need(root, R.id.thirdButton),
                Views.need(root, R.id.firstButton),
                Views.need(root, R.id.speedLevelText),
                ToolbarBinding.bind(Views.need(root, R.id.toolbar)));
    }
}

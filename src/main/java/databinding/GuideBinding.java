/*
 * Wraps the root of the guide layout once HomeBinding's guideStub has inflated it. There is no
 * inflate method, so callers bind a view that is already inflated.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout guide (inflated from HomeBinding.guideStub); overlayRoot is the overlay's root. */
public final class GuideBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout overlayRoot;

    public GuideBinding(ConstraintLayout rootView, ConstraintLayout overlayRoot) {
        this.rootView = rootView;
        this.overlayRoot = overlayRoot;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static GuideBinding bind(View root) {
        Views.need(root, R.id.guide_anim);
        Views.need(root, R.id.guide_center_line);
        Views.need(root, R.id.guide_layout);
        Views.need(root, R.id.guide_mask);
        // The same root is stored as both rootView and overlayRoot, and it must be a
        // ConstraintLayout or the cast throws.
        return new GuideBinding((ConstraintLayout) root, (ConstraintLayout) root);
    }
}

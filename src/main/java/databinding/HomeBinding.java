/*
 * Gives typed fields for the views of activity_home. inflate creates the layout, bind casts its
 * root, and the constructor looks up every child view from that root, including the toolbar's
 * nested binding and the stub for the guide overlay.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_home. */
public final class HomeBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ToolbarBinding toolbar;
    public final TextView statusText;
    public final FrameLayout actionLayout;
    public final LottieAnimationView connectAnimation;
    public final LottieAnimationView statusAnimation;
    public final TextView timeText;
    public final LinearLayout infoLayout;
    public final LinearLayout info;
    public final ImageView ivFlag;
    public final TextView tvServerName;
    public final TextView serverTvPing;
    public final TextView serverBtn;
    public final TextView firstOption;
    public final TextView secondOption;
    public final CardView nativeAd;
    /**
     * Typed only as View, so callers need a cast for any subclass method; popupShade is the same.
     */
    public final View connectingOverlay;
    public final LinearLayout connectingStatus;
    public final TextView progressText;
    public final TextView tipText;
    public final LinearLayout serverListPop;
    public final View popupShade;
    public final TextView popupTitle;
    public final TextView popupMessage;
    public final TextView checkNowButton;
    /**
     * A ViewStub stays unexpanded until inflated; the view it inflates replaces it in the layout
     * and can then be wrapped by GuideBinding.bind.
     */
    public final ViewStub guideStub;

    /**
     * All fields are looked up inside the constructor, so any ConstraintLayout passed in must
     * contain all twenty-five ids.
     */
    public HomeBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        // The toolbar view is wrapped by ToolbarBinding.bind, so its own children are reached
        // through that nested binding.
        this.toolbar = ToolbarBinding.bind(Views.need(root, R.id.toolbar));
        this.statusText = Views.need(root, R.id.statusText);
        this.actionLayout = Views.need(root, R.id.actionLayout);
        this.connectAnimation = Views.need(root, R.id.connectAnimation);
        this.statusAnimation = Views.need(root, R.id.statusAnimation);
        this.timeText = Views.need(root, R.id.timeText);
        this.infoLayout = Views.need(root, R.id.infoLayout);
        this.info = Views.need(root, R.id.info);
        this.ivFlag = Views.need(root, R.id.ivFlag);
        this.tvServerName = Views.need(root, R.id.tvServerName);
        this.serverTvPing = Views.need(root, R.id.serverTvPing);
        this.serverBtn = Views.need(root, R.id.serverBtn);
        this.firstOption = Views.need(root, R.id.firstOption);
        this.secondOption = Views.need(root, R.id.secondOption);
        this.nativeAd = Views.need(root, R.id.nativeAd);
        this.connectingOverlay = Views.need(root, R.id.connectingOverlay);
        this.connectingStatus = Views.need(root, R.id.connectingStatus);
        this.progressText = Views.need(root, R.id.progressText);
        this.tipText = Views.need(root, R.id.tipText);
        this.serverListPop = Views.need(root, R.id.serverListPop);
        this.popupShade = Views.need(root, R.id.popupShade);
        this.popupTitle = Views.need(root, R.id.popupTitle);
        this.popupMessage = Views.need(root, R.id.popupMessage);
        this.checkNowButton = Views.need(root, R.id.checkNowButton);
        this.guideStub = Views.need(root, R.id.guideStub);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HomeBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent still
        // supplies layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomeBinding bind(View root) {
        // root must be a ConstraintLayout or the cast throws ClassCastException.
        return new HomeBinding((ConstraintLayout) root);
    }
}

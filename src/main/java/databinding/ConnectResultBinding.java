/*
 * Gives typed fields for the views of layout activity_connect_result. inflate creates the layout
 * and passes its root to bind. bind looks up fifteen child views and the toolbar, wraps the
 * toolbar in ToolbarBinding and hands all of them to the constructor. The constructor then looks
 * up seven more from the same root: the connected-time texts and the server-list popup.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_connect_result. */
public final class ConnectResultBinding implements ViewBinding {
    /**
     * The layout root that getRoot returns; bind passes the inflated view itself here.
     */
    private final ConstraintLayout rootView;
    public final Button serverTapArea;
    public final ConstraintLayout serverLayout;
    public final TextView statusText;
    /**
     * A ConstraintLayout Group, so its visibility applies to every view it references; resultGroup
     * works the same way.
     */
    public final Group failureGroup;
    public final CardView nativeAd;
    public final ConstraintLayout primaryButton;
    public final ConstraintLayout secondaryButton;
    public final TextView firstDetailText;
    public final TextView secondDetailText;
    public final TextView thirdDetailText;
    public final TextView retryButton;
    public final TextView serverName;
    public final ImageView serverIcon;
    public final ConstraintLayout serverInfoLayout;
    public final Group resultGroup;
    /**
     * Nested binding of the included toolbar layout, built by ToolbarBinding.bind from the view
     * with id toolbar.
     */
    public final ToolbarBinding toolbar;
    public final TextView connectedTimeText;
    public final TextView connectedInfo;
    public final ConstraintLayout serverListPop;
    public final ImageView popupShade;
    public final TextView popupTitle;
    public final TextView popupMessage;
    public final TextView checkNowButton;

    /**
     * A caller building this directly must still pass a rootView that contains the seven ids
     * looked up at the end of the constructor.
     */
    public ConnectResultBinding(
            ConstraintLayout rootView, Button serverTapArea, ConstraintLayout serverLayout, TextView statusText,
            Group failureGroup, CardView nativeAd, ConstraintLayout primaryButton, ConstraintLayout secondaryButton,
            TextView firstDetailText, TextView secondDetailText, TextView thirdDetailText, TextView retryButton,
            TextView serverName, ImageView serverIcon, ConstraintLayout serverInfoLayout, Group resultGroup,
            ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.serverTapArea = serverTapArea;
        this.serverLayout = serverLayout;
        this.statusText = statusText;
        this.failureGroup = failureGroup;
        this.nativeAd = nativeAd;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.firstDetailText = firstDetailText;
        this.secondDetailText = secondDetailText;
        this.thirdDetailText = thirdDetailText;
        this.retryButton = retryButton;
        this.serverName = serverName;
        this.serverIcon = serverIcon;
        this.serverInfoLayout = serverInfoLayout;
        this.resultGroup = resultGroup;
        this.toolbar = toolbar;
        View root = rootView;
        this.connectedTimeText = Views.need(root, R.id.connectedTimeText);
        this.connectedInfo = Views.need(root, R.id.connectedInfo);
        this.serverListPop = Views.need(root, R.id.serverListPop);
        this.popupShade = Views.need(root, R.id.popupShade);
        this.popupTitle = Views.need(root, R.id.popupTitle);
        this.popupMessage = Views.need(root, R.id.popupMessage);
        this.checkNowButton = Views.need(root, R.id.checkNowButton);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConnectResultBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    public static ConnectResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root, which bind needs. A
        // non-null parent still supplies layout params, and attachToParent true requires a
        // non-null parent for the addView below.
        View root = inflater.inflate(R.layout.activity_connect_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConnectResultBinding bind(View root) {
        // root must be a ConstraintLayout or the cast throws ClassCastException. The arguments
        // must follow the constructor's parameter order, which the compiler cannot check where
        // neighbouring parameters share a type, such as the three detail TextViews.
        return new ConnectResultBinding((ConstraintLayout) root,
                Views.need(root, R.id.serverTapArea),
                Views.need(root, R.id.serverLayout),
                Views.need(root, R.id.statusText),
                Views.need(root, R.id.failureGroup),
                Views.need(root, R.id.nativeAd),
                Views.need(root, R.id.primaryButton),
                Views.need(root, R.id.secondaryButton),
                Views.need(root, R.id.firstDetailText),
                Views.need(root, R.id.secondDetailText),
                Views.need(root, R.id.thirdDetailText),
                Views.need(root, R.id.retryButton),
                Views.need(root, R.id.serverName),
                Views.need(root, R.id.serverIcon),
                Views.need(root, R.id.serverInfoLayout),
                Views.need(root, R.id.resultGroup),
                ToolbarBinding.bind(Views.need(root, R.id.toolbar)));
    }
}

/*
 * Gives typed fields for the views of activity_net_security. These are a loading animation, five
 * icon and text pairs named network, encryption, anonymity, security and level, and the result
 * image with its hint. inflate creates the layout, bind casts its root, and the constructor looks
 * up all thirteen views from it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import com.fenrivia.sfs.vpn.R;

/** View binding of layout activity_net_security. */
public final class NetSecurityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView loadingAnim;
    public final ImageView networkIcon;
    public final TextView networkText;
    public final ImageView encryptionIcon;
    public final TextView encryptionText;
    public final ImageView anonymityIcon;
    public final TextView anonymityText;
    public final ImageView securityIcon;
    public final TextView securityText;
    public final ImageView levelIcon;
    public final TextView levelText;
    public final ImageView resultView;
    public final TextView resultHintView;

    /**
     * Every lookup happens here, so a LinearLayout passed in directly must contain all thirteen
     * ids.
     */
    public NetSecurityBinding(LinearLayout rootView) {
        this.rootView = rootView;
        View root = rootView;
        this.loadingAnim = Views.need(root, R.id.loadingAnim);
        this.networkIcon = Views.need(root, R.id.networkIcon);
        this.networkText = Views.need(root, R.id.networkText);
        this.encryptionIcon = Views.need(root, R.id.encryptionIcon);
        this.encryptionText = Views.need(root, R.id.encryptionText);
        this.anonymityIcon = Views.need(root, R.id.anonymityIcon);
        this.anonymityText = Views.need(root, R.id.anonymityText);
        this.securityIcon = Views.need(root, R.id.securityIcon);
        this.securityText = Views.need(root, R.id.securityText);
        this.levelIcon = Views.need(root, R.id.levelIcon);
        this.levelText = Views.need(root, R.id.levelText);
        this.resultView = Views.need(root, R.id.resultView);
        this.resultHintView = Views.need(root, R.id.resultHintView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NetSecurityBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    public static NetSecurityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's root for bind. A given parent supplies
        // layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_net_security, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NetSecurityBinding bind(View root) {
        // root must be a LinearLayout or the cast throws ClassCastException.
        return new NetSecurityBinding((LinearLayout) root);
    }
}

package app.vpn.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrivia.sfs.vpn.HomeActivity;
import com.fenrivia.sfs.vpn.R;

import kotlin.Unit;

import databinding.HomeBinding;
import guide.GuideHolder;

/**
 * Collects a nullable Boolean. Any value restarts the home animations, and only null shows the
 * guide overlay instead.
 */
public final class HomeViewInflater implements p4.g_2 {

    public final HomeBinding binding;
    public final HomeActivity activity;

    public final ConstraintLayout container;
    public final W.k_2 stub;


    public HomeViewInflater(HomeBinding homeBinding,
                      HomeActivity homeActivity,
                      ConstraintLayout container,
                      W.k_2 stub) {

        this.binding = homeBinding;
        this.activity = homeActivity;
        this.container = container;
        this.stub = stub;
    }

    @Override
    public final Object a(Object obj, V3.c_2 continuation) {
        boolean missing = ((Boolean) obj) == null;
        HomeBinding homeBinding = binding;

        // False counts as present too. Only null reaches the guide.
        if (!missing) {
            homeBinding.connectAnimation.d();
            homeBinding.statusAnimation.d();
            return Unit.a;
        }

        View view = homeBinding.guideStub.inflate();

        // Required views are checked in this order. The first missing one throws a
        // NullPointerException that names its resource.
        if (((LottieAnimationView) p1.l_2.i(view, R.id.guide_anim)) != null) {
            if (((Guideline) p1.l_2.i(view, R.id.guide_center_line)) != null) {
                if (((ConstraintLayout) p1.l_2.i(view, R.id.guide_layout)) != null) {
                    if (((ImageView) p1.l_2.i(view, R.id.guide_mask)) != null) {

                        // The inflated root must itself be a ConstraintLayout, or this cast
                        // throws.
                        ConstraintLayout root = (ConstraintLayout) view;
                        GuideHolder guide = new GuideHolder(4, root, root);

                        // Set before the hide coroutine starts and the click listener is attached.
                        activity.pendingClickView = root;

                        androidx.lifecycle.n_2 lifecycleScope = androidx.lifecycle.L_2.f(activity);
                        t4.e_2 mainDispatcher = m4.O_2.a;
                        // Launched on the activity's lifecycle scope with r4.q_2.a as context.
                        // GuideMaskHideCoroutine gets the holder built above.
                        m4.G_2.j(
                                lifecycleScope,
                                r4.q_2.a,
                                null,
                                new GuideMaskHideCoroutine(guide, null),
                                2);

                        // A click on the guide root goes to HomeClickListener with kind 0,
                        // together with the container and stub passed in.
                        root.setOnClickListener(new HomeClickListener(
                                container,
                                guide,
                                activity,
                                stub,
                                0));

                        return Unit.a;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.guide_mask)));
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.guide_layout)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.guide_center_line)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.guide_anim)));
    }
}

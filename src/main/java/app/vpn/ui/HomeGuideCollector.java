/*
 * Decides, on each emitted guide flag, whether the home screen plays its animations or shows the
 * first-run guide. For a present flag it starts the connect and status animations. For null it
 * inflates the guide stub, checks its required views, wraps the root in a GuideBinding and
 * registers it on the activity. It then launches GuideMaskHapticCoroutine on the main dispatcher
 * and installs GuideOrPrivacyClickListener in mode 0 on the root. That listener later removes the
 * overlay from container and saves the flag through stub.
 */
package app.vpn.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrivia.sfs.vpn.HomeActivity;
import com.fenrivia.sfs.vpn.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

import databinding.HomeBinding;
import databinding.GuideBinding;

/**
 * Collects a nullable Boolean. Any value restarts the home animations, and only null shows the
 * guide overlay instead.
 */
public final class HomeGuideCollector implements FlowCollector<Object> {

    public final HomeBinding binding;
    public final HomeActivity activity;

    /**
     * The parent layout that the guide overlay is removed from when it is clicked.
     */
    public final ConstraintLayout container;
    /**
     * The preferences DataStore handed to the click listener, which writes the guide-shown flag
     * through it.
     */
    public final DataStore<Preferences> stub;


    public HomeGuideCollector(HomeBinding homeBinding,
                      HomeActivity homeActivity,
                      ConstraintLayout container,
                      DataStore<Preferences> stub) {

        this.binding = homeBinding;
        this.activity = homeActivity;
        this.container = container;
        this.stub = stub;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // A non-Boolean value throws ClassCastException here; the cast itself lets null through.
        boolean missing = ((Boolean) obj) == null;
        HomeBinding homeBinding = binding;

        // False counts as present too. Only null reaches the guide.
        if (!missing) {
            // Both animations are started on every non-null emission, not only the first.
            homeBinding.connectAnimation.playAnimation();
            homeBinding.statusAnimation.playAnimation();
            return Unit.INSTANCE;
        }

        // The inflated view is the guide's root and is also the view the checks below search.
        View view = homeBinding.guideStub.inflate();

        // Required views are checked in this order. The first missing one throws a
        // NullPointerException that names its resource.
        if (((LottieAnimationView) ViewBindings.findChildViewById(view, R.id.guide_anim)) != null) {
            if (((Guideline) ViewBindings.findChildViewById(view, R.id.guide_center_line)) != null) {
                if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.guide_layout)) != null) {
                    if (((ImageView) ViewBindings.findChildViewById(view, R.id.guide_mask)) != null) {

                        // The inflated root must itself be a ConstraintLayout, or this cast
                        // throws.
                        ConstraintLayout root = (ConstraintLayout) view;
                        // The root is passed for both constructor arguments. The haptic coroutine
                        // and the click listener then reach the overlay only through this binding.
                        GuideBinding guide = new GuideBinding(root, root);

                        // Set before the haptic coroutine starts and the click listener is attached.
                        activity.pendingClickView = root;
                        // setGuideBinding stores the same binding that the click listener clears
                        // to null when the overlay closes.
                        activity.setGuideBinding(guide);

                        // The coroutine is cancelled along with the activity's lifecycle, so the
                        // haptic call cannot run after the activity is destroyed.
                        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
                        CoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                        // Launched on the activity's lifecycle scope with the main dispatcher as context.
                        // GuideMaskHapticCoroutine gets the binding built above.
                        BuildersKt.launch(
                                lifecycleScope,
                                mainDispatcher,
                                CoroutineStart.DEFAULT,
                                (Function2) new GuideMaskHapticCoroutine(guide, null));

                        // A click on the guide root goes to GuideOrPrivacyClickListener with kind 0,
                        // together with the container and stub passed in.
                        root.setOnClickListener(new GuideOrPrivacyClickListener(
                                container,
                                guide,
                                activity,
                                stub,
                                0));

                        // The guide path returns without starting the home animations; they play
                        // only for a present flag.
                        return Unit.INSTANCE;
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

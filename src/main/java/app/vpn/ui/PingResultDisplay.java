/*
 * Coroutine body that shows a finished ping in a top-site list row: it hides the row's progress
 * bar and writes the latency into its result text. A positive latency is shown as, for example,
 * "85ms" in the colour AppHelpersKt.colorForLevel picks for that value. Zero or negative,
 * including -1, shows "timeout" in red. invoke runs the body directly and returns Unit, so the
 * views change on whichever thread calls it.
 */
package app.vpn.ui;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import databinding.TopSiteItemBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import com.fenrivia.sfs.vpn.api.AppHelpersKt;

public final class PingResultDisplay extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TopSiteItemBinding view;
    public final int latency;

    public PingResultDisplay(TopSiteItemBinding result, int latency, Continuation continuation) {
        super(2, continuation);
        this.view = result;
        this.latency = latency;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the binding and latency carry over; the scope argument is not kept.
        return new PingResultDisplay(this.view, this.latency, continuation);
    }


    @Override
    public final Object invokeSuspend(Object resp) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(resp);
        TopSiteItemBinding holder = this.view;
        ((ProgressBar) holder.progressBar).setVisibility(8);
        TextView textView = (TextView) holder.resultText;
        int latencyMs = this.latency;
        String text;
        // Strictly positive: a measured 0 ms is also reported as timeout.
        if (latencyMs > 0) {
            textView.setTextColor(AppHelpersKt.colorForLevel(latencyMs));
            text = latencyMs + "ms";
        } else {
            textView.setTextColor(Color.parseColor("#E00D0D"));
            text = "timeout";
        }

        textView.setText(text);

        // Returns Unit whatever was shown, so the caller gets no value back.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PingResultDisplay pingResultDisplay = (PingResultDisplay) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pingResultDisplay.invokeSuspend(unit);
        return unit;
    }
}

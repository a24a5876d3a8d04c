package app.vpn.ui;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.Xe;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

import com.fenrivia.sfs.vpn.api.AppHelpersKt;

/**
 * Shows one ping result: hides the progress bar and writes the latency into the text view.
 */
public final class PingResultDisplay extends X3.h_2 implements Function2 {
    public final Xe view;
    public final int latency;

    public PingResultDisplay(Xe result, int latency, V3.c_2 continuation) {
        super(2, continuation);
        this.view = result;
        this.latency = latency;
    }

    /**
     * Ignores obj. The new instance reuses view and latency.
     */
    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object obj) {
        return new PingResultDisplay(this.view, this.latency, continuation);
    }


    @Override
    public final Object f(Object resp) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(resp);
        Xe holder = this.view;
        ((ProgressBar) holder.r).setVisibility(8);
        TextView textView = (TextView) holder.s;
        int l = this.latency;
        String text;
        // Only a positive latency counts, so 0 or -1 shows "timeout" in red. For example, 120
        // shows "120ms" in the level colour.
        if (l > 0) {
            textView.setTextColor(AppHelpersKt.colorForLevel(l));
            text = l + "ms";
        } else {
            textView.setTextColor(Color.parseColor("#E00D0D"));
            text = "timeout";
        }

        textView.setText(text);

        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PingResultDisplay pingResultDisplay = (PingResultDisplay) d((V3.c_2) obj2, (m4.E_2) obj);
        Unit unit = Unit.a;
        pingResultDisplay.f(unit);
        return unit;
    }
}

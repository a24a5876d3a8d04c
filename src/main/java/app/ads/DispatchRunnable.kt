/*
 * Runs one of eight deferred actions chosen by kind, casting target, extra and data to whatever
 * that branch needs. The branches log a personalization assignment once per parameter, and hide
 * the server-list popup on the connect-result or home screen while recording that it was seen.
 * Others start the EmojiCompat font load, pass work to three AppsFlyer internal helpers, or chain
 * a Task produced by a Callable onto a completion handler.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import databinding.ConnectResultBinding
import databinding.HomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.emoji.BackgroundDefaultLoader
import androidx.emoji2.text.EmojiCompat
import app.fontprovider.DefaultEmojiCompatConfig
import app.fonts.FontCallback
import app.fonts.FontRequestMetadataLoader
import app.fonts.FontRequestEmojiCompatConfig
import app.inject.Provider
import app.measurement.AnalyticsConnector
import app.measurement.EventLogger
import app.tasks.PersonalizationListener
import app.taskutil.CallTaskCompletion
import app.vpn.ui.markResultPopupSeen
import app.vpn.ui.HomePopupSeenCoroutine
import com.appsflyer.internal.AFb1tSDK
import com.appsflyer.internal.AFd1dSDK
import com.appsflyer.internal.AFi1gSDK
import com.appsflyer.internal.AFj1vSDK
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.CallTaskContinuation
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONObject

class DispatchRunnable : Runnable {
    /**
     * What target, extra and data mean depends on kind; a value of the wrong type fails its cast
     * only when run() reaches that branch.
     */
    val target: Any?
    val extra: Any?
    val data: Any?
    val kind: Int

    constructor(target: Any?, extra: Any?, data: Any?, kind: Int) {
        this.target = target
        this.extra = extra
        this.data = data
        this.kind = kind
    }

    /**
     * Fixes kind to 5, whose branch passes target, data and extra to AFd1dSDK.b.
     */
    constructor(target: AFd1dSDK, data: Throwable, extra: String) {
        this.target = target
        this.extra = extra
        this.data = data
        this.kind = 5
    }

    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as PersonalizationListener
                val paramKey = extra as String
                val payload = data as ConfigContainer
                val personalization = holder.personalization
                // Nothing is logged if the provider returns null, if arms or fallbacks is empty,
                // if arms has no object for paramKey, or if its choiceId is empty.
                val analytics = (personalization.analyticsConnector as Provider<*>).get() as AnalyticsConnector?
                if (analytics != null) {
                    val arms: JSONObject = payload.arms
                    if (arms.length() >= 1) {
                        val fallbacks: JSONObject = payload.fallbacks
                        if (fallbacks.length() >= 1) {
                            val obj = arms.optJSONObject(paramKey)
                            if (obj != null) {
                                val choiceId = obj.optString("choiceId")
                                if (choiceId.isNotEmpty()) {
                                    val loggedChoices = personalization.loggedChoiceIds as MutableMap<String, String>
                                    // Each choice is logged only once per parameter.
                                    synchronized(loggedChoices) {
                                        // The check and the put share one lock, so two concurrent
                                        // runs with the same choiceId log at most once, while a
                                        // new choiceId replaces the stored one and logs again.
                                        if (choiceId == (personalization.loggedChoiceIds as Map<*, *>).get(paramKey)) {
                                            return
                                        }
                                        (personalization.loggedChoiceIds as MutableMap<String, String>).put(paramKey, choiceId)
                                    }
                                    val bundle = Bundle()
                                    bundle.putString("arm_key", paramKey)
                                    bundle.putString("arm_value", fallbacks.optString(paramKey))
                                    bundle.putString("personalization_id", obj.optString("personalizationId"))
                                    // arm_index defaults to -1 when the arm object has no
                                    // armIndex.
                                    bundle.putInt("arm_index", obj.optInt("armIndex", -1))
                                    bundle.putString("group", obj.optString("group"))
                                    val eventLogger = analytics as EventLogger
                                    // Two events follow: personalization_assignment with the arm
                                    // details, and _fpc with only the choice id.
                                    eventLogger.logEvent("fp", bundle, "personalization_assignment")
                                    val choiceBundle = Bundle()
                                    choiceBundle.putString("_fpid", choiceId)
                                    eventLogger.logEvent("fp", choiceBundle, "_fpc")
                                }
                            }
                        }
                    }
                }
                return
            }
            1 -> {
                val binding = target as ConnectResultBinding
                val activity = extra as ConnectResultActivity
                val dataStore = data as DataStore<Preferences>
                // The views are hidden on the calling thread; only the DataStore write moves to
                // Dispatchers.IO, inside lifecycleScope, so it is cancelled if the activity is
                // destroyed first.
                binding.serverListPop.visibility = View.GONE
                binding.popupShade.visibility = View.GONE
                binding.popupTitle.visibility = View.GONE
                binding.popupMessage.visibility = View.GONE
                activity.lifecycleScope.launch(Dispatchers.IO) { markResultPopupSeen(dataStore, activity) }
                return
            }
            2 -> {
                val binding = target as HomeBinding
                val activity = extra as HomeActivity
                val dataStore = data as DataStore<Preferences>
                // Same as kind 1, but for HomeActivity; here the coroutine object is invoked with
                // the launched scope.
                binding.serverListPop.visibility = View.GONE
                binding.popupShade.visibility = View.GONE
                binding.popupTitle.visibility = View.GONE
                binding.popupMessage.visibility = View.GONE
                activity.lifecycleScope.launch(Dispatchers.IO) { HomePopupSeenCoroutine(dataStore, activity)(this) }
                return
            }
            3 -> {
                val loader = target as BackgroundDefaultLoader
                val callback = extra as EmojiCompat.MetadataRepoLoaderCallback
                val executor = data as ThreadPoolExecutor
                try {
                    // A null config from create becomes a RuntimeException, so the catch below
                    // reports it like any other load failure.
                    val config: FontRequestEmojiCompatConfig = DefaultEmojiCompatConfig.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val state = config.loader as FontRequestMetadataLoader
                    // The executor is stored under the loader's lock before load starts.
                    synchronized(state.lock) {
                        state.executor = executor
                    }
                    config.loader.load(FontCallback(callback, executor))
                } catch (failure: Throwable) {
                    // On any failure, including a null config, callback.onFailed gets the error
                    // and the executor is shut down.
                    callback.onFailed(failure)
                    executor.shutdown()
                }
                return
            }
            4 -> {
                // Kinds 4 to 6 only pass their fields to static AppsFlyer internal helpers.
                val context = extra as Context
                val intent = data as Intent
                AFb1tSDK.c(target as AFb1tSDK, context, intent)
                return
            }
            5 -> {
                val error = data as Throwable
                val message = extra as String
                AFd1dSDK.b(target as AFd1dSDK, error, message)
                return
            }
            6 -> {
                val event = extra as AFi1gSDK
                val runnable = data as Runnable
                AFj1vSDK.c(target as AFj1vSDK, event, runnable)
                return
            }
            else -> {
                // Any kind outside 0 to 6 lands here; task.call() must return a Task, and its
                // completion is continued on executor through CallTaskContinuation.
                val task = target as Callable<*>
                val executor = extra as Executor
                val handler = data as CallTaskCompletion
                // An exception from call(), including a result that is not a Task, goes to
                // handler.completion.setException instead of escaping run().
                try {
                    (task.call() as Task<Any?>).continueWith(executor, CallTaskContinuation(handler))
                } catch (failure: Exception) {
                    handler.completion.setException(failure)
                }
                return
            }
        }
    }
}

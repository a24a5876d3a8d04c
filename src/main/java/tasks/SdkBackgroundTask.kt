/*
 * Runs one background job chosen by taskId. The jobs cover queued app events, purchase and
 * subscription logging, session restore from preferences, and model download with caching. Other
 * jobs enable suggested-event tracking and integrity sampling, or check app state. Many branches
 * skip their work when ExceptionGuard.isDisabled reports the target class as disabled, and they
 * pass any Throwable to ExceptionGuard.handle instead of letting it leave run. An instance carries
 * only taskId, so a given number always selects the same branch, and any value outside 0 to 16
 * falls through to the app-state check. The file-level suppression lets this code compile against
 * members that other modules mark internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tasks

import android.app.ActivityManager
import android.preference.PreferenceManager
import billing.PurchaseLogger
import billing.PurchaseQuery
import billing.PurchaseTracker
import buffer.EventBuffer
import com.appsflyer.internal.AFj1vSDK
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.FlushReason
import com.facebook.internal.FeatureManager
import com.facebook.internal.FetchedAppGateKeepersManager
import events.EventKey
import events.EventQueue
import events.EventStore
import events.EventTasks
import guard.ExceptionGuard
import identity.IdentifierReader
import integrity.IntegrityCheck
import models.ModelManager
import org.json.JSONObject
import record.SessionRecord
import record.SourceApplicationInfo
import session.SessionStore
import store.EventCollection
import suggestedevents.SuggestedEventsManager
import support.AppSettings
import support.PendingTasks
import watchdog.AppStateChecker
import java.util.UUID

/**
 * run returns nothing; every branch works through shared objects such as EventQueue, SessionStore
 * and ModelManager.
 */
class SdkBackgroundTask(val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Nothing to do for this task
            }
            1 -> AFj1vSDK.e()
            2 -> EventTasks.start()
            3 -> {
                if (!ExceptionGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        // The scheduled-flush reference is cleared whether or not a flush runs;
                        // under EXPLICIT_ONLY behavior this timer task flushes nothing.
                        EventQueue.scheduledFlush = null
                        if (AppEventsLogger.getFlushBehavior() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY) {
                            EventQueue.flush(FlushReason.TIMER)
                        }
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(EventQueue::class.java, th)
                    }
                }
            }
            4 -> {
                if (!ExceptionGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        // Persist runs before the replacement. If persist throws, the assignment
                        // is skipped and the pending events stay in memory.
                        EventStore.persist(EventQueue.pendingEvents)
                        EventQueue.pendingEvents = EventCollection(28)
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(EventQueue::class.java, th)
                    }
                }
            }
            5 -> {
                // A set collapses repeated application ids, so settings load once per app.
                // Example: keys for apps A, A and B lead to two loads.
                val appIds = HashSet<String>()
                var keys: Set<EventKey>? = null
                if (!ExceptionGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        keys = EventQueue.pendingEvents.keys()
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(EventQueue::class.java, th)
                    }
                }
                // keys stays null when the guard is disabled or keys() threw, and the task then
                // ends without loading settings.
                if (keys == null) return
                for (key in keys!!) {
                    appIds.add(key.applicationId)
                }
                for (appId in appIds) {
                    AppSettings.load(appId, true)
                }
            }
            6 -> {
                if (!ExceptionGuard.isDisabled(EventBuffer::class.java)) {
                    try {
                        val context = FacebookSdk.getApplicationContext()
                        val identifiers = IdentifierReader.read(context)
                        // The buffer is cleared and marked ready only when no identifiers can be
                        // read or they are not enabled; otherwise it is left untouched.
                        if (identifiers == null || !identifiers.enabled) {
                            EventBuffer.clear()
                            EventBuffer.ready = true
                        }
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(EventBuffer::class.java, th)
                    }
                }
            }
            7 -> {
                val context = FacebookSdk.getApplicationContext()
                // Current purchases are queried first; only an empty result leads to the
                // purchase-history fallback below.
                var purchases: ArrayList<String>? = PurchaseQuery.queryPurchases(context, PurchaseLogger.billingService)
                if (purchases!!.isEmpty()) {
                    val billingService = PurchaseLogger.billingService
                    var history: ArrayList<String>? = null
                    if (!ExceptionGuard.isDisabled(PurchaseQuery::class.java)) {
                        try {
                            val empty = ArrayList<String>()
                            // History is queried only when a billing service exists and the
                            // billing interface class is found with a getPurchaseHistory method;
                            // otherwise an empty list is used.
                            history = if (billingService != null) {
                                val serviceClass = PurchaseQuery.findClass(
                                    context,
                                    "com.android.vending.billing.IInAppBillingService"
                                )
                                if (serviceClass != null && PurchaseQuery.findMethod(serviceClass, "getPurchaseHistory") != null) {
                                    PurchaseQuery.filterPurchases(PurchaseQuery.queryHistory(context, billingService))
                                } else {
                                    empty
                                }
                            } else {
                                empty
                            }
                        } catch (th: Throwable) {
                            // When the guard is disabled or an error is caught, history stays
                            // null, so null is what reaches logPurchases.
                            ExceptionGuard.handle(PurchaseQuery::class.java, th)
                        }
                    }
                    purchases = history
                }
                // The false flag contrasts with the true flag passed for subscriptions in task 8.
                PurchaseLogger.logPurchases(context, purchases, false)
            }
            8 -> {
                val context = FacebookSdk.getApplicationContext()
                // Current purchases are logged first, and subscriptions follow in a separate call
                // flagged true; subscriptions stay null if the guard is disabled or the query
                // throws.
                PurchaseLogger.logPurchases(
                    context,
                    PurchaseQuery.queryPurchases(context, PurchaseLogger.billingService),
                    false
                )
                val billingService = PurchaseLogger.billingService
                var subscriptions: ArrayList<String>? = null
                if (!ExceptionGuard.isDisabled(PurchaseQuery::class.java)) {
                    try {
                        subscriptions = PurchaseQuery.filterPurchases(
                            PurchaseQuery.queryByType(context, billingService, "subs")
                        )
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(PurchaseQuery::class.java, th)
                    }
                }
                PurchaseLogger.logPurchases(context, subscriptions, true)
            }
            // Both task numbers run the same update.
            9, 10 -> {
                if (!ExceptionGuard.isDisabled(PurchaseTracker::class.java)) {
                    try {
                        PurchaseTracker.update()
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(PurchaseTracker::class.java, th)
                    }
                }
            }
            11 -> {
                // Restores a session only when none is held in memory.
                if (SessionStore.current == null) {
                    val defaultSharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
                    val startTime = defaultSharedPreferences.getLong(
                        "com.facebook.appevents.SessionInfo.sessionStartTime",
                        0L
                    )
                    val endTime = defaultSharedPreferences.getLong(
                        "com.facebook.appevents.SessionInfo.sessionEndTime",
                        0L
                    )
                    val sessionId = defaultSharedPreferences.getString(
                        "com.facebook.appevents.SessionInfo.sessionId",
                        null
                    )
                    var record: SessionRecord? = null
                    // A record is built only when start time, end time and session id are all
                    // stored. Example: a stored start time with an end time of 0 leaves record
                    // null, and null is written back.
                    if (startTime != 0L && endTime != 0L && sessionId != null) {
                        record = SessionRecord(startTime, endTime)
                        record.interruptionCount = defaultSharedPreferences.getInt(
                            "com.facebook.appevents.SessionInfo.interruptionCount",
                            0
                        )
                        // Source info is set only when the calling-package key exists;
                        // openedByApplink defaults to false when absent.
                        val sourcePreferences =
                            PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
                        var sourceInfo: SourceApplicationInfo? = null
                        if (sourcePreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            val callingPackage = sourcePreferences.getString(
                                "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage",
                                null
                            )
                            val openedByAppLink = sourcePreferences.getBoolean(
                                "com.facebook.appevents.SourceApplicationInfo.openedByApplink",
                                false
                            )
                            sourceInfo = SourceApplicationInfo(callingPackage, openedByAppLink)
                        }
                        record.sourceInfo = sourceInfo
                        record.restoreTime = System.currentTimeMillis()
                        // UUID.fromString throws IllegalArgumentException for a malformed id, and
                        // this branch has no ExceptionGuard wrapper.
                        record.sessionId = UUID.fromString(sessionId)
                    }
                    SessionStore.current = record
                }
            }
            12 -> {
                if (!ExceptionGuard.isDisabled(ModelManager::class.java)) {
                    try {
                        val sharedPreferences = FacebookSdk.getApplicationContext()
                            .getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
                        val stored = sharedPreferences.getString("models", null)
                        // A missing or empty stored string starts from an empty JSONObject.
                        // Malformed JSON throws JSONException, which the Exception clause below
                        // discards.
                        var models = if (stored != null && stored.length != 0) {
                            JSONObject(stored)
                        } else {
                            JSONObject()
                        }
                        val requestTime = sharedPreferences.getLong("model_request_timestamp", 0L)
                        val requestEnabled = FeatureManager.isEnabled(FeatureManager.Feature.ModelRequest)
                        var useStored = false
                        // Cached models are reused only when the ModelRequest feature is enabled,
                        // the cache is non-empty, a timestamp exists and its age is under the
                        // limit. Example: a cache stored two days ago is reused, while one stored
                        // four days ago is refetched.
                        if (requestEnabled && models.length() != 0 && !ExceptionGuard.isDisabled(ModelManager) && requestTime != 0L) {
                            try {
                                // Stored models stay valid for three days
                                if (System.currentTimeMillis() - requestTime < 259200000L) {
                                    useStored = true
                                }
                            } catch (th: Throwable) {
                                ExceptionGuard.handle(ModelManager, th)
                            }
                        }
                        if (!useStored) {
                            // A null fetch returns from run without applying anything and leaves
                            // the old cache in place. A successful fetch overwrites both the
                            // models and the timestamp.
                            models = ModelManager.fetchModels() ?: return
                            sharedPreferences.edit().putString("models", models.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis()).apply()
                        }
                        // Models are applied before they are enabled.
                        ModelManager.applyModels(models)
                        ModelManager.enableModels()
                    } catch (e: Exception) {
                    } catch (th: Throwable) {
                        // The preceding Exception clause silently absorbs ordinary exceptions, so
                        // only Errors reach the guard here.
                        ExceptionGuard.handle(ModelManager::class.java, th)
                    }
                }
            }
            13 -> {
                if (!ExceptionGuard.isDisabled(ModelManager::class.java)) {
                    try {
                        SuggestedEventsManager.enable()
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(ModelManager::class.java, th)
                    }
                }
            }
            14 -> {
                if (!ExceptionGuard.isDisabled(ModelManager::class.java)) {
                    try {
                        // Two guards apply: ModelManager outside and IntegrityCheck inside.
                        // enabled is set before the gatekeeper read, so if that read throws,
                        // enabled stays true and sampled keeps its old value.
                        if (!ExceptionGuard.isDisabled(IntegrityCheck::class.java)) {
                            try {
                                IntegrityCheck.enabled = true
                                IntegrityCheck.sampled = FetchedAppGateKeepersManager.getGateKeeperForKey(
                                    "FBSDKFeatureIntegritySample",
                                    FacebookSdk.getApplicationId(),
                                    false
                                )
                            } catch (th: Throwable) {
                                ExceptionGuard.handle(IntegrityCheck::class.java, th)
                            }
                        }
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(ModelManager::class.java, th)
                    }
                }
            }
            15 -> {
                if (!ExceptionGuard.isDisabled(SuggestedEventsManager::class.java)) {
                    try {
                        val started = SuggestedEventsManager.started
                        // The flag is set before startTracking, so startTracking runs only the
                        // first time the flag is seen false, and a throwing call is not retried.
                        if (!started.get()) {
                            started.set(true)
                            SuggestedEventsManager.startTracking()
                        }
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(SuggestedEventsManager::class.java, th)
                    }
                }
            }
            16 -> {
                // The finally block resets running after the loop even when a task throws, though
                // any tasks after the failing one are skipped. When the guard is disabled, running
                // is left as it was.
                val running = PendingTasks.running
                if (!ExceptionGuard.isDisabled(PendingTasks::class.java)) {
                    try {
                        try {
                            for (task in PendingTasks.tasks) {
                                task.execute()
                            }
                        } finally {
                            running.set(false)
                        }
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(PendingTasks::class.java, th)
                    }
                }
            }
            else -> {
                // Covers every other taskId, negatives included. "activity" is the standard
                // ActivityManager service name; ordinary exceptions, including a failed cast, are
                // discarded silently, and only Errors reach the guard.
                if (!ExceptionGuard.isDisabled(AppStateChecker::class.java)) {
                    try {
                        val activityManager = FacebookSdk.getApplicationContext()
                            .getSystemService("activity") as ActivityManager
                        AppStateChecker.check(activityManager)
                    } catch (e: Exception) {
                    } catch (th: Throwable) {
                        ExceptionGuard.handle(AppStateChecker::class.java, th)
                    }
                }
            }
        }
    }
}

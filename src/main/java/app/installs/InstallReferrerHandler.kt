/*
 * Bundles several unrelated jobs into one class, each reading the two untyped fields as the types
 * it needs: searching and checking child view bounds, trimming long stack traces, storing an
 * installation record as a JSON file, computing per-frame values, routing analytics events,
 * handling the install-referrer callback, and filtering a flow. Which job works depends on the
 * constructor or caller putting the right types in primary and secondary; a mismatched pair fails
 * at the first cast. The two file methods share one File that getDataFile caches in primary, and
 * they need secondary to be a FirebaseApp. The two view methods reuse the single BoundFlags in
 * secondary and overwrite its fields on every check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.installs

import analytics.AnalyticsEventReceiver
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View
import appinstance.FirebaseApp
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.AbortFlowException
import flowops.PredicateCollector
import guard.ExceptionGuard
import com.facebook.FacebookSdk
import installation.PersistedInstallationEntry
import installation.PersistedInstallationEntryBuilder
import layout.ViewBoundsCallback
import layout.BoundFlags
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ScheduledThreadPoolExecutor
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.flow.FlowCollector
import params.FrameInfo
import referrer.SdkExecutors
import stacktrace.StackTraceTrimmingStrategy
import stacktrace.MiddleOutStrategy

open class InstallReferrerHandler : StackTraceTrimmingStrategy, Flow<Any?>, InstallReferrerStateListener {

    /**
     * Cast per method to a ViewBoundsCallback, trimmer array, File, FrameInfo, analytics receiver,
     * InstallReferrerClient or upstream Flow; for getDataFile, null means the file path is not
     * resolved yet.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Cast per method to BoundFlags, MiddleOutStrategy, FirebaseApp, analytics receiver or a
     * two-argument predicate, or returned as is by the base valueFor.
     */
    @JvmField
    var secondary: Any? = null

    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Supplies the FrameInfo that computeValue fills; with secondary null, the base valueFor
     * returns null for every frame.
     */
    constructor() {
        primary = FrameInfo()
        secondary = null
    }

    /**
     * Pairs the callback with one BoundFlags object that both view methods reuse, starting with
     * its a field at 0.
     */
    constructor(callback: ViewBoundsCallback) {
        primary = callback
        val flags = BoundFlags()
        flags.a = 0
        secondary = flags
    }

    /**
     * Leaves both fields null, so every method here needs them assigned before it is called.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int)

    /**
     * Visits indexes from fromIndex toward toIndex, leaving out toIndex itself. It returns the
     * first child that passes the preferred check, or else the last child that passed the
     * acceptable check, or null. For example, 4 to -1 visits 4, 3, 2, 1, 0.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val helper = primary as ViewBoundsCallback
        val parentStart = helper.getParentStart()
        val parentEnd = helper.getParentEnd()
        // Equal indexes skip the loop and return null.
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = helper.getChildAt(index)
            val childStart = helper.getChildStart(child)
            val childEnd = helper.getChildEnd(child)
            // The same flag object is rewritten for each child, so its fields only describe the
            // latest check.
            val flags = secondary as BoundFlags
            flags.b = parentStart
            flags.c = parentEnd
            flags.d = childStart
            flags.e = childEnd
            // A zero flag value skips that check entirely.
            if (preferredFlags != 0) {
                flags.a = preferredFlags
                if (flags.a()) {
                    return child
                }
            }
            // Later acceptable matches replace earlier ones, but a preferred match still returns
            // at once.
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags
                if (flags.a()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    // Applies the held trimmers to the original trace until it fits, then falls back
    override fun getTrimmedStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of at most 1024 elements come back as the same array.
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = primary as Array<StackTraceTrimmingStrategy>
        var trimmed = elements
        // Each trimmer sees the full trace, so results do not stack. With 3000 elements, if the
        // first trimmer gives 1500 and the second gives 900, the loop stops before a third and 900
        // is kept.
        for (trimmer in trimmers) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = trimmer.getTrimmedStackTrace(elements)
        }
        // If no trimmer got under the limit, or the array was empty, the last result goes to the
        // MiddleOutStrategy in secondary.
        return if (trimmed.size > 1024) (secondary as MiddleOutStrategy).b(trimmed) else trimmed
    }

    // Lazily resolves the installation data file
    fun getDataFile(): File {
        // The outer check skips the lock once the file is cached; the inner check stops two
        // threads from both building it.
        if (primary == null) {
            synchronized(this) {
                if (primary == null) {
                    val app = secondary as FirebaseApp
                    app.checkNotDeleted()
                    val filesDir = app.context.filesDir
                    // The persistence key is part of the name, so each app instance gets its own
                    // file.
                    val name = "PersistedInstallation." + (secondary as FirebaseApp).getPersistenceKey() + ".json"
                    primary = File(filesDir, name)
                }
            }
        }
        return primary as File
    }

    /**
     * Subclasses override this to derive a value from the frame data; the base returns secondary
     * for every frame.
     */
    open fun valueFor(params: FrameInfo): Any? {
        return secondary
    }

    fun computeValue(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float,
    ): Any? {
        // One FrameInfo is reused and overwritten on each call, so a caller must not keep it after
        // the call.
        val params = primary as FrameInfo
        params.startFrame = startFrame
        params.endFrame = endFrame
        params.startValue = startValue
        params.endValue = endValue
        params.linearProgress = linearProgress
        params.interpolatedProgress = interpolatedProgress
        params.overallProgress = overallProgress
        return valueFor(params)
    }

    /**
     * Writes the JSON to a temp file in the same directory and then renames it over the data file,
     * instead of writing the data file in place.
     */
    fun writeEntry(entry: PersistedInstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.firebaseInstallationId)
            // The status is stored as its enum ordinal, and readEntry turns it back by index, so
            // the enum order decides what stored files mean.
            json.put("Status", entry.registrationStatus.ordinal)
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = secondary as FirebaseApp
            app.checkNotDeleted()
            val file = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val stream = FileOutputStream(file)
            try {
                stream.write(json.toString().toByteArray(Charsets.UTF_8))
            } finally {
                stream.close()
            }
            // A failed rename becomes an IOException. That exception and JSON errors are caught
            // below and not rethrown, and the old data file stays as it was.
            if (!file.renameTo(getDataFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }

    fun isViewWithinBounds(view: View): Boolean {
        val helper = primary as ViewBoundsCallback
        val parentStart = helper.getParentStart()
        val parentEnd = helper.getParentEnd()
        val childStart = helper.getChildStart(view)
        val childEnd = helper.getChildEnd(view)
        val flags = secondary as BoundFlags
        flags.b = parentStart
        flags.c = parentEnd
        flags.d = childStart
        flags.e = childEnd
        // The fixed value 24579 replaces whatever a held before, so any previous flag value is
        // lost.
        flags.a = 24579
        return flags.a()
    }

    // Events tagged with origin "clx" go to the primary listener, others to the secondary one
    fun onAnalyticsEvent(id: Int, bundle: Bundle) {
        bundle.toString()
        Log.isLoggable("FirebaseCrashlytics", 2)
        // Events with no name are dropped. A missing params bundle becomes an empty one, so such
        // events go to secondary.
        val name = bundle.getString("name")
        if (name != null) {
            var params = bundle.getBundle("params")
            if (params == null) {
                params = Bundle()
            }
            // A null or missing origin does not equal "clx", so it routes to secondary.
            val listener = if ("clx" == params.getString("_o")) {
                primary as AnalyticsEventReceiver?
            } else {
                secondary as AnalyticsEventReceiver?
            }
            // If the chosen receiver is null, the event is discarded.
            listener?.onEvent(params, name)
        }
    }

    /**
     * Reads the whole file in 16 KB chunks and parses it. A missing file, a read error or bad JSON
     * gives an empty object, so every field falls back: null id, tokens and error,
     * ATTEMPT_MIGRATION status, and zero times.
     */
    fun readEntry(): PersistedInstallationEntry {
        val stream = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val json: JSONObject = try {
            FileInputStream(getDataFile()).use { input ->
                while (true) {
                    val read = input.read(buffer, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    stream.write(buffer, 0, read)
                }
                JSONObject(stream.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val fid: String? = json.optString("Fid", null)
        val status = RegistrationStatus.ATTEMPT_MIGRATION
        val statusOrdinal = json.optInt("Status", status.ordinal)
        val authToken: String? = json.optString("AuthToken", null)
        val refreshToken: String? = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
        val fisError: String? = json.optString("FisError", null)
        val builder = PersistedInstallationEntryBuilder()
        // Defaults are set first, then overwritten by the parsed values; with an empty object the
        // status default is the ATTEMPT_MIGRATION ordinal, so the status stays the same.
        builder.tokenCreationEpochInSecs = 0L
        builder.setRegistrationStatus(status)
        builder.expiresInSecs = 0L
        builder.firebaseInstallationId = fid
        // A stored ordinal outside the enum's range makes this index throw.
        builder.setRegistrationStatus(RegistrationStatus.values()[statusOrdinal])
        builder.authToken = authToken
        builder.refreshToken = refreshToken
        builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs
        builder.expiresInSecs = expiresInSecs
        builder.fisError = fisError
        return builder.build()
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // When the guard reports this object disabled, the callback does nothing, not even ending
        // the connection.
        if (ExceptionGuard.isDisabled(this)) return

        val installReferrerClient = primary as InstallReferrerClient
        try {
            when (responseCode) {
                // Code 0 is the client's success result. Only here is the referrer read; code 2
                // just marks the referrer as updated, and other codes write nothing.
                0 -> {
                    val referrerDetails: ReferrerDetails = try {
                        installReferrerClient.installReferrer
                    } catch (e: RemoteException) {
                        // If reading fails, the connection is closed and is_referrer_updated is
                        // left unset.
                        installReferrerClient.endConnection()
                        return
                    }
                    val referrer = referrerDetails.installReferrer
                    // Only referrers containing "fb" or "facebook" are stored, but any successful
                    // read still sets the updated flag.
                    if (referrer != null && (referrer.contains("fb") || referrer.contains("facebook"))) {
                        val executor: ScheduledThreadPoolExecutor = SdkExecutors.executor
                        val context = FacebookSdk.getApplicationContext()
                        context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                            .edit()
                            .putString("install_referrer", referrer)
                            .apply()
                    }
                    val context = FacebookSdk.getApplicationContext()
                    context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                        .edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }

                2 -> {
                    val context = FacebookSdk.getApplicationContext()
                    context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                        .edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }
            }
            // Errors while ending the connection are swallowed here, so they never reach
            // ExceptionGuard.
            try {
                installReferrerClient.endConnection()
            } catch (e: Exception) {
            }
        } catch (t: Throwable) {
            // Any other failure in the callback, including a ClassCastException from the cast, is
            // passed to the guard instead of being thrown.
            ExceptionGuard.handle(this, t)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }

    // Forwards upstream values through a predicate collector; an abort raised by that collector ends collection
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Upstream comes from primary and the two-argument predicate from secondary; the
        // PredicateCollector passes values on to the downstream collector.
        val upstream = primary as Flow<Any?>
        val predicateCollector = PredicateCollector(secondary as Function2<Any?, Any?, Any?>, collector)
        try {
            upstream.collect(predicateCollector)
        } catch (e: AbortFlowException) {
            // The owner is compared by identity, so aborts raised by other collectors, such as
            // nested flows, keep propagating.
            if (e.owner !== predicateCollector) {
                throw e
            }
        }
    }
}

/*
 * The activity finishes with RESULT_OK only when the launched screen returns RESULT_OK; any other
 * result, including a cancel, leaves it open.
 */
package app.ads

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of the server list opened from the connection report (kind 2, its one caller): a chosen
 * server (RESULT_OK) closes the report with RESULT_OK too, so Home connects to it.
 */
class ResultCallback(private val kind: Int, private val activity: Activity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}

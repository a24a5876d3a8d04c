// Stand-in for the Facebook SDK's FetchedAppSettingsManager (internal): per-app settings load.
package support

object AppSettings {
    /**
     * Does nothing here, while the SDK's manager fetches the app's settings.
     */
    fun load(applicationId: String, force: Boolean) {
    }
}

// Stand-in for Firebase Remote Config's ConfigContainer (not served): container JSON, personalization metadata (arms), configs (fallbacks).
package app.ads

import org.json.JSONObject

class ConfigContainer(
    @JvmField val containerJson: JSONObject = JSONObject(),
    @JvmField val arms: JSONObject = JSONObject(),
    @JvmField val fallbacks: JSONObject = JSONObject(),
)

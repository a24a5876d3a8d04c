// Stand-in for the Facebook SDK's ModelManager (internal): no models are fetched here.
package models

import org.json.JSONObject

object ModelManager {
    fun fetchModels(): JSONObject? = null

    fun applyModels(models: JSONObject) {
    }

    fun enableModels() {
    }
}

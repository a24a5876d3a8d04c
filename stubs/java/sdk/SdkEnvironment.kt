// Stand-in for the Facebook SDK's context/app-id accessors as the merged code calls them: hands on to the public FacebookSdk.
package sdk

import android.content.Context
import com.facebook.FacebookSdk

object SdkEnvironment {
    fun applicationContext(): Context = FacebookSdk.getApplicationContext()

    fun applicationId(): String = FacebookSdk.getApplicationId()
}

// Stand-in for androidx.activity.ComponentActivity.NonConfigurationInstances (package-private): the retained ViewModelStore.
package app.activity

import androidx.lifecycle.ViewModelStore

class NonConfigurationInstances(@JvmField val store: ViewModelStore?)

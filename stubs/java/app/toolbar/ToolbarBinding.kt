// Stand-in for the library holder the merged task reads (its repository and key); not a view binding.
package app.toolbar

class ToolbarBinding(@JvmField val repository: Any?, @JvmField val key: Any?)

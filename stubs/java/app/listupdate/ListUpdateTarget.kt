// Stand-in for the library holder the merged task reads (its repository and key): where a list update goes.
package app.listupdate

class ListUpdateTarget(@JvmField val repository: Any?, @JvmField val key: Any?)

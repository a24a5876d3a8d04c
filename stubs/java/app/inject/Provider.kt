// Stand-in for Firebase's com.google.firebase.inject.Provider (firebase-components, not served).
package app.inject

fun interface Provider<T> {
    fun get(): T
}

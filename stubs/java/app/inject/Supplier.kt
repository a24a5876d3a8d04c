// Stand-in for Firebase's com.google.firebase.inject.Provider (firebase-components, not served).
package app.inject

fun interface Supplier<T> {
    fun get(): T
}

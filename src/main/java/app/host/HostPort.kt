/*
 * Holds a host and port with a kind set by the constructor, and formats itself as host/port only
 * for kind 2, for example "example/443"; other kinds use Object's toString.
 */
package app.host

import java.util.Locale

class HostPort {
    var host: String? = null
    var port: Int = 0
    val kind: Int

    constructor() {
        this.host = null
        this.port = 0
        this.kind = 2
    }

    constructor(port: Int, host: String?) {
        this.host = host
        this.port = port
        this.kind = 3
    }

    constructor(host: String?, port: Int, kind: Int) {
        this.host = host
        this.port = port
        this.kind = kind
    }

    constructor(host: String?) {
        this.host = host
        this.port = 0
        this.kind = 0
    }

    constructor(bytes: ByteArray) {
        this.host = null
        this.port = 1
        this.kind = 0
    }

    override fun toString(): String {
        return when (kind) {
            // String.format prints a null host as "null", so an instance from the no-arg
            // constructor shows "null/0".
            2 -> String.format(Locale.ENGLISH, "%s/%d", host, port)
            else -> super.toString()
        }
    }
}

/*
 * Holds one server's endpoint fields; the mutable delay is left out of equality and hashing but
 * printed by toString.
 */
package app.vpn.ui

data class Server(val host: String, val alias: String, val countryCode: String, val udp: String, val tcp: String) {
    // Not part of equals/hashCode
    @JvmField
    var delay: Int = 0

    override fun toString(): String =
        "Server(host=$host, alias=$alias, countryCode=$countryCode, udp=$udp, tcp=$tcp, delay=$delay)"
}

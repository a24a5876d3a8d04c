package app.vpn.ui

data class Server(val server: String, val alias: String, val position: String, val udp: String, val tcp: String) {
    // Not part of equals/hashCode
    @JvmField
    var delay: Int = 0

    /**
     * Written out so that delay is included, since it sits outside the constructor.
     */
    override fun toString(): String =
        "Server(server=$server, alias=$alias, position=$position, udp=$udp, tcp=$tcp, delay=$delay)"
}

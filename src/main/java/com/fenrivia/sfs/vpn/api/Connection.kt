/*
 * Lists the proxy kinds a connection can name, nested inside an otherwise empty class.
 */
package com.fenrivia.sfs.vpn.api

class Connection {
    enum class ProxyType {
        NONE,
        HTTP,
        SOCKS5,
        ORBOT
    }
}

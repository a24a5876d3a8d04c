/*
 * Nine connection levels; VPNWorkService shows connected and not-connected text for two of them
 * and connecting text for all others.
 */
package com.fenrivia.sfs.vpn.api

/**
 * VPN 运行的状态
 */
enum class ConnectionStatus {
    LEVEL_CONNECTED,

    LEVEL_CONNECTING_SERVER_REPLIED,

    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,

    LEVEL_NOT_CONNECTED,

    LEVEL_EXIT_FROM_REPLACE,

    LEVEL_NEW_START,

    LEVEL_REPLACE_START,

    LEVEL_WAITING_FOR_USER_INPUT,

    UNKNOWN_LEVEL
}

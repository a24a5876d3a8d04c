package com.fenrivia.sfs.vpn.api

/** Two traffic samples of SlidingWindowTracker: the previous one and the current one. */
data class TrafficDelta(val prev: TrafficSample, val cur: TrafficSample)

package consent

/**
 * Told when consent gathering has finished; ConsentListenerAdapter keeps one.
 */
interface ConsentGatheringListener

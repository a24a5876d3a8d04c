// Stand-in for the Facebook SDK's AccessTokenAppIdPair (internal): the application id events are grouped by.
package events

/**
 * Identity equality here, while the SDK's pair compares the token and application id.
 */
class EventKey(val applicationId: String)

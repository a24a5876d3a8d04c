// Stand-in for Firebase's AnalyticsConnector (firebase-measurement-connector, not served) as Remote Config's Personalization holds it.
package app.measurement

interface AnalyticsConnector

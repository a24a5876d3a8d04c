// Stand-in for Firebase Remote Config's arm-logging listener: the Personalization it reports to.
package app.tasks

class PersonalizationListener(@JvmField val personalization: Personalization)

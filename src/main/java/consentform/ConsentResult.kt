package consentform

/**
 * Outcome of a consent form; message is set when the form reported an error.
 */
class ConsentResult(val message: String?)

package callback

/** Marker for a call held until a later event runs it (HomeCallWrapper). */
interface ActionCallback

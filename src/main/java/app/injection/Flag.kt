package app.injection

/**
 * One-shot view-state event without a value (show a dialog, restart the app): valueDeleteProfile
 * gives Unit the first time and null afterwards.
 */
class Flag : Value<Unit>(Unit)

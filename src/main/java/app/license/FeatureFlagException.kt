package app.license

/** Thrown by FeatureFlags.decode for text that is not Base64. */
class FeatureFlagException(message: String?) : Exception(message)

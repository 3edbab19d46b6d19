package app.galsalia.support

/** A request configuration named by its id; BillingManager keeps one (id 24). */
class RequestConfig(val id: Int)

package app.billing

import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.crashlytics.FirebaseCrashlytics

// 0: query purchases of both types, 1: connect, 2: connect on a new thread, else: connect and log failures
class BillingTask(val owner: BillingManager, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // Limits this to 60 runs at once; the count rises before the query and falls after
            // both product types finish.
            0 -> if (owner.retryCount <= 60) {
                owner.retryCount++
                for (type in listOf("inapp", "subs")) {
                    val billingClient = owner.billingClient
                    // The answer comes to owner.onQueryPurchasesResponse, which verifies the purchases.
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(type).build(),
                        owner
                    )
                }
                owner.retryCount--
            }

            1 -> owner.billingClient.startConnection(owner)
            // Connects on a new thread instead of on the Handler thread that posted the retry.
            2 -> Thread(BillingTask(owner, 3)).start()
            else -> try {
                owner.billingClient.startConnection(owner)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("failed to connect to billingClient retryCount=" + owner.backoffExponent)
            }
        }
    }
}

package app.billing

import V3.i_2
import X1.f_2
import app.logging.Logger2
import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzie
import i1.a_2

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
                    if (type == null) {
                        throw IllegalArgumentException("Product type must be set")
                    }
                    // A null result means no answer came within 30 seconds, so owner.d is still
                    // called and purchase handling runs for this type.
                    if (a_2.f(
                            f_2(billingClient, owner, type),
                            30000L,
                            i_2(billingClient, owner, 16, false),
                            billingClient.q(),
                            billingClient.e()
                        ) == null
                    ) {
                        val billingResult = billingClient.t()
                        billingClient.y(9, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC, billingResult)
                        owner.d(billingResult, zzbt.zzk())
                    }
                }
                owner.retryCount--
            }

            1 -> owner.billingClient.d(owner)
            // Connects on a new thread instead of on the Handler thread that posted the retry.
            2 -> Thread(BillingTask(owner, 3)).start()
            else -> try {
                owner.billingClient.d(owner)
            } catch (e: Exception) {
                Logger2.getInstance().log("failed to connect to billingClient retryCount=" + owner.backoffExponent)
            }
        }
    }
}

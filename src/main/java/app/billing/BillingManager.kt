/*
 * Connects to Google Play Billing, loads purchases and the monthly subscription's details, checks
 * each purchase's RSA signature against publicKey, and turns the outcome into the FeatureFlags
 * license state. A successful setup triggers the product query and a purchase refresh. Refreshes
 * and purchase updates all end in verifyPurchases. That method either revokes and stops at the
 * first bad signature, or posts the list and acknowledges new purchases. A lost connection is
 * retried with a doubling delay, and one shared instance is reached through getInstance.
 */
package app.billing

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.callbacks.PurchaseCallback
import app.license.FeatureFlagException
import app.license.FeatureFlags
import app.galsalia.support.RequestConfig
import app.timer.DispatchCallback
import app.timer.TimerNotifier
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import kotlin.math.pow

class BillingManager(val application: Application) : PurchasesUpdatedListener,
    BillingClientStateListener,
    PurchasesResponseListener {
    /**
     * Must hold an X.509-encoded RSA public key before any purchase can pass; while it is empty,
     * verifyPurchases treats every purchase as invalid.
     */
    var publicKey: ByteArray = ByteArray(0)
    lateinit var billingClient: BillingClient
    /**
     * Receives every list that gets past the signature checks, whether or not it holds a matching
     * product.
     */
    val purchases: MutableLiveData<List<Purchase>> = MutableLiveData<List<Purchase>>()
    val skuDetails = MutableLiveData<List<ProductDetails>>()
    /**
     * BillingTask's query action counts itself in here while it runs and does nothing once the
     * count is above 60.
     */
    var retryCount = 0
    /**
     * Exponent for the reconnect delay: raised before each retry and reset to 0 after a successful
     * setup.
     */
    var backoffExponent = 0.0

    init {
        // The client has to exist before the task below runs, because the task reads it from this
        // object to start the connection, with this object as the setup listener.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()
        BillingTask(this, 1).run()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // 0 is the billing library's OK code; on any other result nothing is queried and the
        // backoff exponent is kept.
        if (billingResult.responseCode == 0) {
            queryProducts(this)
            if (TimerNotifier.getBooleanPref("PREF_KEY_PUCHARSE_HISTORY_CHECKED", false)) {
                refreshPurchases()
            } else {
                billingClient.isReady
                TimerNotifier.putBooleanPref("PREF_KEY_PUCHARSE_HISTORY_CHECKED", true)
                refreshPurchases()
            }
            backoffExponent = 0.0
        }
    }

    override fun onBillingServiceDisconnected() {
        // Incrementing before computing gives delays of 2000 ms, then 4000, then 8000, until a
        // setup succeeds. The no-argument Handler posts to the calling thread's looper, and
        // BillingTask action 2 reconnects on a fresh thread.
        backoffExponent++
        val millis = (2.0.pow(backoffExponent) * 1000).toLong()
        Handler().postDelayed(BillingTask(this, 2), millis)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        // 7 means the item is already owned, so current purchases are verified in that case too; a
        // null list is verified as empty.
        if (responseCode == 0 || responseCode == 7) {
            if (list == null) {
                verifyPurchases(emptyList())
            } else {
                verifyPurchases(list)
            }
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: List<Purchase>) {
        verifyPurchases(purchaseList)
    }

    /**
     * Works in two passes: every purchase must first verify against publicKey, then the list is
     * searched for a product from productIds. Each call judges only the list it receives, and
     * refreshPurchases causes one call per product type.
     */
    fun verifyPurchases(list: List<Purchase>) {
        list.size
        for (purchase in list) {
            var valid = true
            TimerNotifier.getAppContext()
            val key = publicKey
            val signedData = purchase.originalJson
            val signature = purchase.signature
            // A purchase is invalid when its data is null or empty, its signature is empty, or
            // publicKey is empty.
            if (signedData != null) {
                if (TextUtils.isEmpty(signature)) {
                    verifyWithoutSignature()
                }
                if (!TextUtils.isEmpty(signedData) && key.size != 0 && !TextUtils.isEmpty(signature)) {
                    if (TextUtils.isEmpty(signature)) {
                        valid = verifyWithoutSignature()
                    } else {
                        // A key that cannot be parsed throws out of this method instead of marking
                        // the purchase invalid.
                        val rsaKey: PublicKey = try {
                            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(key))
                        } catch (e: NoSuchAlgorithmException) {
                            throw RuntimeException(e)
                        } catch (e: InvalidKeySpecException) {
                            throw IllegalArgumentException(e)
                        }
                        try {
                            // The data's bytes in the platform default charset are checked with
                            // SHA1withRSA against the decoded signature; any exception from the
                            // algorithm, key, signature or decoding counts as a failed check.
                            val verifier = Signature.getInstance("SHA1withRSA")
                            verifier.initVerify(rsaKey)
                            verifier.update(signedData.toByteArray(Charset.defaultCharset()))
                            if (!verifier.verify(FeatureFlags.decode(signature))) {
                                valid = false
                            }
                        } catch (e: NoSuchAlgorithmException) {
                            valid = false
                        } catch (e: InvalidKeyException) {
                            valid = false
                        } catch (e: SignatureException) {
                            valid = false
                        } catch (e: FeatureFlagException) {
                            valid = false
                        }
                    }
                } else {
                    valid = false
                }
            } else {
                valid = false
            }
            // The first invalid purchase clears the unlock flag, stores 0 under that key and
            // returns, so the list is neither posted nor acknowledged.
            if (!valid) {
                if (1 != 0) {
                    FeatureFlags.unlocked = false
                }
                TimerNotifier.putInt(0, "qefosmgc9583ya")
                return
            }
        }
        var hasPro = false
        // One product of one purchase matching productIds is enough; for example, a purchase whose
        // products include plus.base.month sets hasPro.
        for (purchase in list) {
            for (productId in purchase.products) {
                if (productIds.contains(productId)) {
                    hasPro = true
                }
            }
        }
        TimerNotifier.getLongPref(0L, "dfieick3f8ksieflsi")
        if (hasPro) {
            if (1 != 1) {
                FeatureFlags.unlocked = true
            }
            FeatureFlags.save()
            // Stamping the current time restarts the 48-hour window that the branch below measures
            // from.
            TimerNotifier.saveLong(System.currentTimeMillis(), "dfieick3f8ksieflsi")
            val params = Bundle()
            params.putString("locale", Locale.getDefault().toString())
            FirebaseAnalytics.getInstance(TimerNotifier.getAppContext())
                .logEvent("purchase_verified", params)
        } else if (System.currentTimeMillis() - TimerNotifier.getLongPref(0L, "dfieick3f8ksieflsi") > 172800000L) {
            // 48 hours
            val context = TimerNotifier.getAppContext()
            // Without a matching product, the license is revoked only when 48 hours have passed
            // since the last verified purchase and the stored code fails isValidKey. With no
            // stored time (0), the window has already passed.
            val storedCode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("foiuhrwg2408kjndhw", null)
            if (storedCode == null || !FeatureFlags.isValidKey(storedCode)) {
                if (1 != 0) {
                    FeatureFlags.unlocked = false
                }
                // Unlike the signature path, this revocation does not return, so the list is still
                // posted and acknowledged below.
                TimerNotifier.putInt(0, "qefosmgc9583ya")
            }
        }

        // postValue lets this run on a background thread, as it does after refreshPurchases;
        // observers receive the list on the main thread.
        purchases.postValue(list)

        for (purchase in list) {
            // Purchases are acknowledged whether or not they match productIds, since Play refunds
            // purchases left unacknowledged; each result goes to DispatchCallback.
            if (!purchase.isAcknowledged) {
                val token =
                    purchase.purchaseToken
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                billingClient.acknowledgePurchase(
                    params,
                    DispatchCallback(13)
                )
            }
        }

        for (purchase in list) {
            purchase.isAcknowledged
        }
    }

    /**
     * Queries for both product types run on a new thread, and each answer reaches verifyPurchases
     * through onQueryPurchasesResponse.
     */
    fun refreshPurchases() {
        billingClient.isReady
        val result = arrayListOf<Purchase>()
        Thread(BillingTask(this, 0)).start()
    }

    companion object {
        val requestConfig = RequestConfig(24)
        val productIds : List<String> =
            listOf("pro_license", "plus.base.month", "dummy")
        @Volatile
        var instance : BillingManager? = null

        /**
         * Double-checked locking builds at most one manager, which connects as it is constructed;
         * once it exists, the application argument is ignored.
         */
        fun getInstance(application: Application): BillingManager =
            instance ?: synchronized(this) { instance ?: BillingManager(application).also { instance = it } }

        // A purchase without a signature is never verified.
        fun verifyWithoutSignature(): Boolean = false

        /**
         * Asks the store for the details of the subscription product; PurchaseCallback receives them.
         */
        fun queryProducts(instance: BillingManager) {
            val products: MutableList<QueryProductDetailsParams.Product> = ArrayList()
            // Only the monthly subscription is requested, as a SUBS product; pro_license is not
            // part of this query.
            products.add(
                QueryProductDetailsParams.Product.newBuilder().setProductId("plus.base.month")
                    .setProductType(BillingClient.ProductType.SUBS).build()
            )
            val billingClient = instance.billingClient
            val configBuilder = QueryProductDetailsParams.newBuilder()
            configBuilder.setProductList(products)
            val response = configBuilder.build()
            billingClient.queryProductDetailsAsync(response, PurchaseCallback(instance, 25))
        }
    }
}

package app.billing

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.J_2
import app.callbacks.PurchaseCallback
import app.license.FeatureFlagException
import app.license.FeatureFlags
import app.galsalia.support.RequestConfig
import app.prefs.PrefsHelper
import app.timer.DispatchCallback
import app.timer.Prefs
import c4.x_2
import com.android.billingclient.api.Purchase
import com.selnozo.galsalia.App
import com.google.android.gms.internal.play_billing.zzbt
import com.google.firebase.analytics.FirebaseAnalytics
import e1.f_2
import i1.a_2
import i1.b_2
import i1.d_2
import i1.k_2
import i1.l_2
import i1.m_2
import m2.i_2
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

class BillingManager(val application: Application) : l_2,
    b_2,
    k_2 {
    var publicKey: ByteArray = ByteArray(0)
    lateinit var billingClient: a_2
    val purchases: J_2<Any> = J_2<Any>()
    val skuDetails = J_2<Any>()
    var retryCount = 0
    var backoffExponent = 0.0

    /**
     * Only a successful setup (code 0) gets here. The stored flag makes the history call run once
     * per install. The exponent is reset so the next disconnect waits 2 seconds again.
     */
    override fun a(billingResult: d_2) {
        if (billingResult.a == 0) {
            queryProducts(this)
            if (Prefs.getBoolean("PREF_KEY_PUCHARSE_HISTORY_CHECKED", false)) {
                refreshPurchases()
            } else {
                billingClient.o()
                Prefs.putBoolean("PREF_KEY_PUCHARSE_HISTORY_CHECKED", true)
                refreshPurchases()
            }
            backoffExponent = 0.0
        }
    }

    /**
     * Each disconnect doubles the reconnect delay: after 1, 2 and 3 failures it waits 2000, 4000
     * and 8000 ms.
     */
    override fun b() {
        backoffExponent++
        val millis = (2.0.pow(backoffExponent) * 1000).toLong()
        Handler().postDelayed(BillingTask(this, 2), millis)
    }

    override fun c(billingResult: d_2, list: List<Purchase>?) {
        val responseCode = billingResult.a
        // Code 7 is accepted with 0, so the returned purchases are still verified. A null list is
        // verified as empty.
        if (responseCode == 0 || responseCode == 7) {
            if (list == null) {
                verifyPurchases(emptyList())
            } else {
                verifyPurchases(list)
            }
        }
    }

    override fun d(p0: d_2, purchaseList: List<Purchase>) {
        verifyPurchases(purchaseList)
    }

    /**
     * The first purchase that fails verification revokes the license and returns, so the product
     * check, the purchases update and acknowledgement are all skipped for the whole list. An empty
     * list goes straight to the product check.
     */
    fun verifyPurchases(list: List<Purchase>) {
        list.size
        for (purchase in list) {
            var valid = true
            App.startupConfig.getAppContext()
            val key = publicKey
            val signedData = purchase.a
            val signature = purchase.b
            if (signedData != null) {
                if (TextUtils.isEmpty(signature)) {
                    Prefs.verifyWithoutSignature()
                }
                // Signed data, a non-empty key and a signature are all needed; if any is missing,
                // the purchase is invalid.
                if (!TextUtils.isEmpty(signedData) && key.size != 0 && !TextUtils.isEmpty(signature)) {
                    if (TextUtils.isEmpty(signature)) {
                        valid = Prefs.verifyWithoutSignature()
                    } else {
                        // A key that does not parse as X.509 throws here instead of marking the
                        // purchase invalid.
                        val rsaKey: PublicKey = try {
                            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(key))
                        } catch (e: NoSuchAlgorithmException) {
                            throw RuntimeException(e)
                        } catch (e: InvalidKeySpecException) {
                            throw IllegalArgumentException(e)
                        }
                        try {
                            // Any failure while decoding or checking the signature marks the
                            // purchase invalid.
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
            if (!valid) {
                if (1 != 0) {
                    FeatureFlags.licenseValid = false
                }
                Prefs.putInt(0, "qefosmgc9583ya")
                return
            }
        }
        var hasPro = false
        // The license is granted only when a purchase lists one of productIds.
        for (purchase in list) {
            for (productId in purchase.a()) {
                if (productIds.contains(productId)) {
                    hasPro = true
                }
            }
        }
        Prefs.getLong(0L, "dfieick3f8ksieflsi")
        if (hasPro) {
            if (1 != 1) {
                FeatureFlags.licenseValid = true
            }
            FeatureFlags.activate()
            // The time of the last verified purchase starts the 48-hour grace window checked
            // below.
            Prefs.putLong(System.currentTimeMillis(), "dfieick3f8ksieflsi")
            val params = Bundle()
            params.putString("locale", Locale.getDefault().toString())
            FirebaseAnalytics.getInstance(App.startupConfig.getAppContext())
                .a(params, "purchase_verified")
        } else if (System.currentTimeMillis() - Prefs.getLong(0L, "dfieick3f8ksieflsi") > 172800000L) {
            // 48 hours
            val context = App.startupConfig.getAppContext()
            // Without a matching product, the license is revoked only when 48 hours have passed
            // since the last verified purchase and the stored code fails isValidCode. With no
            // stored time (0), the window has already passed.
            if (!FeatureFlags.isValidCode(
                    context.getSharedPreferences(PrefsHelper.getPreferencesName(context), 0)
                        .getString("foiuhrwg2408kjndhw", null)
                )
            ) {
                if (1 != 0) {
                    FeatureFlags.licenseValid = false
                }
                Prefs.putInt(0, "qefosmgc9583ya")
            }
        }

        purchases.h(list)

        for (purchase in list) {
            // A missing "acknowledged" counts as true, so only purchases marked false are
            // acknowledged, using "token" or else "purchaseToken".
            if (!purchase.c.optBoolean("acknowledged", true)) {
                val token =
                    purchase.c.optString("token", purchase.c.optString("purchaseToken"))
                val params = x_2()
                params.a = token
                billingClient.a(
                    params,
                    DispatchCallback(13)
                )
            }
        }

        for (purchase in list) {
            purchase.c.optBoolean("acknowledged", true)
        }
    }

    fun refreshPurchases() {
        billingClient.o()
        val result = arrayListOf<Purchase>()
        // The query runs on its own thread because task 0 can wait up to 30 seconds for each
        // product type.
        Thread(BillingTask(this, 0)).start()
    }

    companion object {
        val requestConfig = RequestConfig(24)
        val productIds : List<String> =
            listOf("pro_license", "plus.base.month", "dummy")
        @Volatile
        var instance : BillingManager? = null

        /**
         * The checks below require a non-empty product list of a single product type before the
         * query is sent.
         */
        fun queryProducts(instance: BillingManager) {
            val products: MutableList<m_2> = ArrayList()
            products.add(
                m_2()
            )
            val billingClient = instance.billingClient
            val configBuilder = f_2(24, false)
            if (products.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            val productTypes: HashSet<String> = HashSet<String>()
            for (product in products) {
                productTypes.add("subs")
            }
            if (productTypes.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            configBuilder.b = zzbt.zzj(products)
            if (configBuilder.b == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val response = i_2()
            response.a = configBuilder.b as zzbt<*>
            billingClient.c(response, PurchaseCallback(instance, 25))
        }
    }
}

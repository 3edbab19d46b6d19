/*
 * Runs the premium screen from the shared BillingManager. Its purchases and product-details
 * LiveData update the status and price text. The product kept in productDetails is what subscribe
 * passes to the store's billing flow. Premium status is read from a stored int preference, not
 * from the purchase list. The restore button asks the manager to query purchases again, while the
 * other buttons and dialog actions use listener objects built from this activity and a number. A
 * companion flag records whether the screen is resumed.
 */
package com.selnozo.galsalia

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.billing.BillingManager
import app.timer.ActionClickListener
import app.timer.BaseActivity
import app.timer.DialogClickHandler
import app.timer.DialogShowListener
import app.timer.LongClickHandler
import app.timer.TimerNotifier
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

/**
 * The premium (subscription) screen: shows whether premium is active and the subscription's
 * price, buys it through Play Billing, opens the store's subscription page, checks purchases
 * again, and offers help by e-mail when a purchase is not restored.
 */
class InAppBillingActivity : BaseActivity() {
    /**
     * Set in onCreate; any use before that throws.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Stays null until skuDetails emits; subscribe reads it when the button is tapped.
     */
    private var productDetails: ProductDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app_billing)
        title = getString(R.string.premium_title)
        billingManager = BillingManager.getInstance(application)

        // The !! throws at startup if the layout lacks this view.
        val statusText = findViewById<TextView>(R.id.premium_status)!!
        val priceText = findViewById<TextView>(R.id.premium_price)!!
        // The purchase list itself is ignored; each change only redraws the status from the stored
        // preference.
        billingManager.purchases.observe(this) { showStatus(statusText) }
        billingManager.skuDetails.observe(this) { list ->
            productDetails = list.firstOrNull()
            // Price of the first offer's first pricing phase; a null or empty step anywhere shows
            // the "unknown" text instead.
            val price = productDetails?.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            priceText.text = price ?: getString(R.string.premium_price_unknown)
        }
        // Draws the stored status right away instead of waiting for the purchases observer.
        showStatus(statusText)

        findViewById<Button>(R.id.subscribe_button)!!.setOnClickListener { subscribe() }
        findViewById<Button>(R.id.manage_subscription_button)!!.setOnClickListener(ActionClickListener(this, 0))
        val restoreButton = findViewById<Button>(R.id.restore_button)!!
        restoreButton.setOnClickListener { billingManager.refreshPurchases() }
        restoreButton.setOnLongClickListener(LongClickHandler(this, 0))
    }

    override fun onResume() {
        super.onResume()
        // Set after super.onResume and cleared before super.onPause, so the flag is true only
        // between those two calls.
        InAppBillingActivity.isResumed = true
    }

    override fun onPause() {
        InAppBillingActivity.isResumed = false
        super.onPause()
    }

    private fun showStatus(statusText: TextView) {
        // Active only when the stored int equals this exact constant; a missing preference falls
        // back to 0 and reads as inactive.
        val premium = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
        statusText.setText(if (premium) R.string.premium_active else R.string.premium_inactive)
    }

    /** Starts the store's purchase flow; when the store offers no subscription, says so and closes. */
    private fun subscribe() {
        val details = productDetails
        // Uses the first offer's token. No details, no offer, or a failed launch all fall through
        // to the dialog below.
        val offerToken = details?.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (details != null && offerToken != null) {
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details).setOfferToken(offerToken).build()
                )
            ).build()
            // Zero is the Play Billing OK response; any other code shows the unavailable dialog.
            if (billingManager.billingClient.launchBillingFlow(this, params).responseCode == 0) {
                return
            }
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.premium_unavailable_title)
            .setMessage(R.string.premium_unavailable_message)
            .setPositiveButton(android.R.string.ok, DialogClickHandler(this, 0))
            .show()
    }

    /** Explains how purchases are restored; its button writes to support (a long press adds details). */
    fun showRestoreDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.premium_restore_title)
            .setMessage(R.string.premium_restore_message)
            .setPositiveButton(R.string.premium_contact_support, DialogClickHandler(this, 1))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener(DialogShowListener(this, dialog))
        dialog.show()
    }

    /**
     * Opens an e-mail to support with the app and device versions; with withPurchaseDetails, also
     * the purchases the store reported on this device.
     */
    fun sendSupportEmail(withPurchaseDetails: Boolean) {
        val body = StringBuilder()
        body.append("\n\n----\n")
        body.append("App: ").append(packageManager.getPackageInfo(packageName, 0).versionName).append('\n')
        body.append("Android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.MODEL).append(")\n")
        if (withPurchaseDetails) {
            // A null LiveData value adds no purchase lines.
            for (purchase in billingManager.purchases.value.orEmpty()) {
                body.append("Purchase: ").append(purchase.originalJson).append('\n')
            }
        }
        // ACTION_SENDTO with a mailto URI limits the targets to mail apps; the chooser lets the
        // user pick one.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email_address)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject))
            .putExtra(Intent.EXTRA_TEXT, body.toString())
        startActivity(Intent.createChooser(intent, getString(R.string.support_email_chooser)))
    }

    companion object {
        /** Whether the premium screen is in the foreground. */
        @JvmField
        var isResumed = false
    }
}

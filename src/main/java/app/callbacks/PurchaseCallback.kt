package app.callbacks

import app.billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

/**
 * Receives the store's product details for BillingManager.queryProducts and publishes them in
 * the manager's skuDetails (the premium screen shows them). kind is the caller's id (25).
 */
class PurchaseCallback(val manager: BillingManager, val kind: Int) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode == 0) {
            manager.skuDetails.postValue(productDetailsList)
        }
    }
}

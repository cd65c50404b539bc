/*
 * Connects the game's purchase interface to Play billing through the Checkout library, tied to the
 * launcher activity's lifecycle. A purchase first shows a wait popup, and that popup's
 * shown-callback starts the purchase flow on the UI thread. The listener then hops back to the
 * game thread with Gdx.app.postRunnable to close the popup, grant the item through apply and run
 * the stored onBought callback. Afterwards it consumes the purchase unless the product is
 * permanent. Restore loads the inventory, which caches localized prices in skuInfoDict and replays
 * each PURCHASED item through apply with its popups and sounds suppressed.
 */
package com.melsarix.tapandrelax

import Code.AudioController
import Code.Consts
import Code.Gui_Fail
import Code.IAPsControllerBase
import Code.Index
import Code.MarksController
import Code.Mate
import Code.Popup_AdsRemoved
import Code.Popup_EmergencyShield
import Code.Popup_NoInternet
import Code.Popup_PleaseWait
import Code.Popup_Shop
import Code.Saves
import Code.SimplePopup
import Code.adsController
import Code.printError
import Code.statistic

import com.badlogic.gdx.Gdx

import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.ProductTypes
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.RequestListener

import Code.Btn_RemAds

class IAPControllerAndroid(val activity: AndroidLauncher) : IAPsControllerBase() {
    val mCheckout: ActivityCheckout
    private val mInventory: Inventory

    /**
     * amout is the Sku's detailedPrice amount; analytics calls divide it by 10000, so 990000 is
     * reported as 99.
     */
    class SkuInfo(val priceText: String, val currency: String, val amout: Long, var purchased: Boolean)

    /**
     * Keyed by sku id code and filled by InventoryCallback. Writes and price lookups synchronize
     * on this map. The purchased flag is set only for remove-ads and skin products.
     */
    private var skuInfoDict: MutableMap<String, SkuInfo> = mutableMapOf()

    init {
        /**
         * The checkout is started before the inventory is made from it. Stop is hooked to activity
         * destruction, and activity results are forwarded so the purchase flow's result reaches
         * its listener.
         */
        mCheckout = Checkout.forActivity(activity, activity.billing)
        log("Starting billing service")
        mCheckout.start()
        activity.logic.onDestroyEvent += { mCheckout.stop() }
        activity.logic.onActivityResultEvent += { requestCode, resultCode, data -> mCheckout.onActivityResult(requestCode, resultCode, data) }
        mInventory = mCheckout.makeInventory()
    }

    /**
     * Held from buyProduct until the success listener invokes and clears it. A later buyProduct
     * replaces it.
     */
    var onBought: (() -> Unit)? = null

    override fun buyProduct(productId: String, popup: SimplePopup?, onBought: (() -> Unit)?) {
        if (Consts.IGNORE_IAPS)
            return
        this.onBought = onBought
        log("buyProduct $productId")
        // Without network, the no-internet popup is shown and the caller's popup is queued again
        // so the player returns to it.
        if (!Mate.isConnectedToNetwork()) {
            log("no network available")
            Index.gui.addPopup(Popup_NoInternet(), false, true)
            if (popup != null)
                Index.gui.addPopup(popup)
            return
        }
        // The billing flow starts only once the wait popup is actually shown.
        onStartPurchasing {
            log("Start purchasing...")
            activity.runOnUiThread {
                try {
                    // Uses a fresh listener per purchase and passes no developer payload.
                    mCheckout.startPurchaseFlow(ProductTypes.IN_APP, productId, null, PurchaseListener())
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
        }
    }

    internal inner class PurchaseListener : RequestListener<Purchase> {
        override fun onSuccess(purchase: Purchase) {
            log("purchase success for ${purchase.sku}")
            // GUI, saves and onBought run on the game thread, not on the billing callback thread.
            Gdx.app.postRunnable {
                onEndPurchasing(true)
                apply(purchase, true)
                try {
                    onBought?.invoke()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
                onBought = null
                // Consuming lets a consumable product be bought again. It runs after the item is
                // granted and is deferred by whenReady until billing is connected.
                activity.runOnUiThread {
                    if (isConsumable(purchase.sku)) {
                        log("Start consume for ${purchase.sku}")
                        whenReady {
                            it.consume(purchase.token, object : RequestListener<Any> {
                                override fun onSuccess(result: Any) {
                                    log("Consume success")
                                }

                                override fun onError(response: Int, ex: Exception) {
                                    printError("Consume error: response=$response", ex)
                                }
                            })
                        }
                    }
                }
            }
        }

        override fun onError(response: Int, e: Exception) {
            printError("purchase error: response=$response", e)
            // onEndPurchasing(false) closes the wait popup and reopens the shop.
            Gdx.app.postRunnable {
                onEndPurchasing(false)
            }
        }
    }

    // Remove-ads and pet skins are permanent purchases; everything else is consumed
    internal fun isConsumable(productId: String): Boolean {
        // Permanent ids return false, so they are never consumed and stay in the inventory for
        // restore.
        return productId != IAP_ID_REMOVEADS && !productId.startsWith(IAP_ID_PETSKINS_PREFIX)
    }

    override fun restore() {
        log("Restore")
        // The inventory load is issued from the UI thread.
        activity.runOnUiThread {
            try {
                loadInventory()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }

    override fun getLocalizedPrice(productId: String): String {
        synchronized(skuInfoDict) {
            // Returns "-" until the inventory has loaded, or for an id it did not return.
            return skuInfoDict[productId]?.priceText?:"-"
        }
    }

    private fun loadInventory() {
        log("Load inventory...")
        // Requests every crystal-pack id, the remove-ads id and, when defined, the skin ids.
        val productIds = IAP_ID_CRYSTALSPACK.values.toMutableList()
        productIds.add(IAP_ID_REMOVEADS)
        IAP_ID_SKINS?.let { productIds.addAll(it) }
        mInventory.load(Inventory.Request.create()
            .loadAllPurchases()
            .loadSkus(ProductTypes.IN_APP, productIds),
            InventoryCallback())
    }

    internal inner class InventoryCallback : Inventory.Callback {
        override fun onLoaded(products: Inventory.Products) {
            log("Inventory loaded")
            synchronized(skuInfoDict) {
                try {
                    val product = products[ProductTypes.IN_APP]
                    for (sku in product.skus) {
                        skuInfoDict[sku.id.code] = SkuInfo(sku.price, sku.detailedPrice.currency, sku.detailedPrice.amount, false)
                        log("Got price for ${sku.id.code} = ${sku.price}")
                    }
                    val purchases = product.purchases
                    // Only completed purchases are replayed; other states are skipped.
                    val validPurchasedSkus = purchases.filter { it.state == Purchase.State.PURCHASED }
                    for (purchase in validPurchasedSkus) {
                        Gdx.app.postRunnable {
                            // hide=false suppresses the popups, sounds and remove-ads statistics
                            // that a live purchase shows. For skins it passes an empty source to
                            // apply_iap.
                            apply(purchase, false)
                        }
                    }
                    // Posted after the apply runnables, so it runs after them in the same
                    // game-thread queue.
                    Gdx.app.postRunnable { Btn_RemAds.needCheck = true }
                } catch (ex: Exception) {
                    printError("Load invetory error", ex)
                }
            }
        }
    }

    internal fun whenReady(callback: (BillingRequests) -> Unit) {
        mCheckout.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                callback(requests)
            }
        })
    }

    private fun onStartPurchasing(function: () -> Unit) {
        // The wait popup times out after 15 seconds.
        Index.gui.addPopup(Popup_PleaseWait().setTimout(15f).also{it.callOnShown = function}, false, true)
    }

    internal fun onEndPurchasing(success: Boolean) {
        Index.gui.hidePopup(true)
        if (success) {
            // On success, the emergency shield popup is restored if it is active and nothing else
            // is queued.
            if (Popup_EmergencyShield.isActive() && Index.gui.popupsQueue.size <= 0) {
                Index.gui.addPopup(Popup_EmergencyShield())
            }
        }
        else {
            Index.gui.addPopup(Popup_Shop())
        }
    }

    internal fun apply(purchase: Purchase, hide: Boolean) {
        log("CONTROLLER APPLY: TRYING ${purchase.sku}")
        // Any applied purchase clears the pending-interstitial flag.
        Gui_Fail.waiting_for_interstitial = false
        if (purchase.sku == Consts.IAP_ID_REMOVEADS) {
            synchronized(skuInfoDict) {
                // Marked purchased before the early return below, so the flag is set even when ads
                // are already disabled.
                skuInfoDict[purchase.sku]?.purchased = true
            }
            // Ads already off means nothing more is needed, so repeated restores do no further
            // work.
            if (adsController.disabled)
                return

            // Ads are disabled and saved for both live and restored purchases. Only live ones also
            // play a sound, show a popup and send statistics.
            if (Consts.ADS_AVAILABLE) {
                adsController.disable()
                Saves.push()
                if (hide) try {
                    AudioController.playSound("reward_1")

                    Index.gui.addPopup(Popup_AdsRemoved(), false, true)

                    val skuInfo = skuInfoDict[purchase.sku]
                    statistic.iapGot("Remove Ads", purchase.sku, skuInfo?.amout?:0L, skuInfo?.currency?:"-")

                    statistic.gameAnalyticsPurchased("nonconsume", purchase.sku, ((skuInfo?.amout?:0L)/10000).toInt(), skuInfo?.currency?:"-", purchase.data, purchase.signature)

                    adsController.onIAPPurchased()
                    Index.gui.fail.on_ads_removed()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            } else {
                // When ads are not available, nothing is granted; the current popup is just
                // closed.
                Index.gui.hidePopup()
            }
            return
        }

        // Finds the pack key whose sku matches, taking the first match. It is null for non-pack
        // ids.
        val keycoins = Consts.IAP_ID_CRYSTALSPACK.entries.firstOrNull { it.value == purchase.sku }?.key
        if (keycoins != null) {
            Index.gui.hidePopup()

            // The !! throws if COINS_SHOP has no entry for a pack key listed in
            // IAP_ID_CRYSTALSPACK.
            val num = Consts.COINS_SHOP[keycoins]!!
            Index.gui.throwCoins(num, y = SimplePopup.global_show_y, wait_and_save = true)
            statistic.addCrystals(keycoins, "iap", num)
            try {
                AudioController.playSound("reward_3")
                val skuInfo = skuInfoDict[purchase.sku]
                statistic.iapGot("Crystals Pack ${Consts.COINS_SHOP_STATISTIC_NAMES[keycoins]}", purchase.sku, skuInfo?.amout?:0L, skuInfo?.currency?:"-")

                statistic.gameAnalyticsPurchased("consume", purchase.sku, ((skuInfo?.amout?:0L)/10000).toInt(), skuInfo?.currency?:"-", purchase.data, purchase.signature)

                adsController.onIAPPurchased()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            // Saves after the statistics block, so the coins are saved even if a statistic call
            // throws.
            Saves.push()
            return
        }

        // Skin purchases are handled only when IAP_ID_SKINS is defined and contains the sku.
        if (IAP_ID_SKINS != null && (IAP_ID_SKINS!!).contains(purchase.sku)) {
            if (hide) Index.gui.hidePopup()
            synchronized(skuInfoDict) {
                skuInfoDict[purchase.sku]?.purchased = true
            }
            val skuInfo = skuInfoDict[purchase.sku]
            // Unlocks only marks not yet unlocked, so restore replays do not apply the same skin
            // twice.
            if (!MarksController.mark_unlocked(purchase.sku)) {
                MarksController.apply_iap(purchase.sku, if (hide) "purchase" else "", purchase.sku, skuInfo?.amout?:0L, skuInfo?.currency?:"-")
                Saves.push()
            }
            return
        }
    }

    internal fun log(message: String) {
        // Every log line is prefixed with "IAPs:" so billing output can be filtered.
        println("IAPs: $message")
    }
}

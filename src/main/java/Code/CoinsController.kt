/*
 * Keeps a coin balance and a separate display count, set together by loaded and reduced together
 * by is_paid.
 */
package Code

class CoinsController {
	companion object {
		var coins_visual: Int = 0
		var coins: Int = 0
			set(value) {
				field = value
			}

		fun loaded(price: Int) {
			coins = price
			coins_visual = price
		}

		/**
		 * A price of zero or less passes for free; an unaffordable price returns false and opens
		 * the shop popup unless show_shop is false.
		 */
		fun is_paid(price: Int, category: String, label: String, show_shop: Boolean = true): Boolean {
			if (price <= 0) {
				return true
			}
			if (price > coins) {
				if (show_shop) {
					Index.gui.addPopup(Popup_Shop())
				}
				return false
			} else {
				coins -= price
				coins_visual -= price
				statistic.spendCrystals(category, label, price)
			}
			return true
		}
	}
}

/*
 * Lays label nodes side by side under one parent and returns it with the total width. Text can be
 * followed by a second text, or split at a separator so that a price and an optional coin icon sit
 * between its halves. Gaps are scaled from getSpaceSize, which measures a quarter of a "W" width
 * per font size and caches the result in space.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class CombinedLabelNode {
	companion object {
		/**
		 * Keyed by exact font size; each distinct size adds an entry that is never removed.
		 */
		val space = mutableMapOf<Float, Float>()

		fun getCombined2(
			text: String, fontSize: Float, color: Int = 0xFFFFFF, font: String,
			text2: String, fontSize2: Float, color2: Int = 0xFFFFFF, font2: String,
			spaceScale: Float = 1f, alpha1: Float = 1f, alpha2: Float = 1f
		): NodeWidth {
			val parentNode = SKNode()
			var x = 0f

			// An empty first text adds no label and no gap, so the second label starts at x = 0.
			if (text != "") {
				val label = Mate.getNewLabelNode(color, fontSize, 8, font_name = font, text = text)
				label.alpha = alpha1

				// Half a space times spaceScale plus the label width, rounded; with a space of 8
				// and a width of 40.3 this gives round(44.3) = 44.
				val size = MathUtils.round(
					getSpaceSize(fontSize) * 0.5f * spaceScale +
							label.calculateAccumulatedFrame().size.width)

				x += size
				parentNode.addActor(label)
			}

			if (text2 != "") {
				val label = Mate.getNewLabelNode(color2, fontSize2, 8, font_name = font2, text = text2)
				label.position.x = x
				label.alpha = alpha2
				x = label.calculateAccumulatedFrame().size.width + x
				parentNode.addActor(label)
			}

			return NodeWidth(parentNode, x)
		}

		fun getCombinedLabelWithPrice(
			text: String, fontSize: Float, price: String, color: Int = 0xFFFFFF,
			priceFont: String = Consts.FONT_B, font: String = Consts.FONT_L,
			alpha: Float = 1f, withCoin: Boolean = true, separator: String = "$", spaceScale: Float = 1f
		): NodeWidth {

			// Padding keeps both halves non-empty, so "Buy $ now" splits into " Buy " and " now ".
			// Zero or several separators fall back to a single plain label.
			val splittedText = (" " + text + " ").split(separator)
			val node = SKNode()

			if (splittedText.size != 2) {
				val label = Mate.getNewLabelNode(color, fontSize, 8, font_name = font, text = text)
				val width = label.calculateAccumulatedFrame().size.width
				node.addActor(label)
				label.alpha = alpha
				return NodeWidth(node, width)
			}

			val coin = SKSpriteNode()
			val firstPart = Mate.getNewLabelNode(color, fontSize, 8, font_name = font, text = splittedText[0])
			val secondPart = Mate.getNewLabelNode(color, fontSize, 8, font_name = font, text = splittedText[1])
			val priceLabel = Mate.getNewLabelNode(color, fontSize, 8, font_name = priceFont, text = price)

			firstPart.alpha = alpha
			secondPart.alpha = alpha

			if (withCoin) {
				val tag = if (fontSize > 64f) "gui_coin_l" else if (fontSize > 32f) "gui_coin_m" else "gui_coin_m"
				coin.texture = TexturesController.get(tag)
				// The coin keeps a 16:29 width-to-height ratio.
				coin.size.width = Consts.SIZED_FLOAT(0.8f * fontSize)
				coin.size.height = coin.size.width * 29 / 16f
				coin.anchorPoint.x = 0f
				coin.anchorPoint.y = 0.1f
				coin.colorBlendFactor = 1f

				// Tints the coin with the label colour, with alpha forced to 1, so the alpha
				// argument does not fade it.
				val c = Color()
				Color.rgb888ToColor(c, color)

				c.a = 1f
				coin.color = c
			}

			val sSize = getSpaceSize(fontSize) * spaceScale
			// Order is first part, space, coin plus a 10% gap, price, space, second part; label x
			// positions are rounded to whole units.
			var x = firstPart.calculateAccumulatedFrame().size.width + sSize

			if (withCoin) {
				coin.position.x = x
				x += coin.size.width * 1.1f
			}

			priceLabel.position.x = MathUtils.round(x).toFloat()
			x += priceLabel.calculateAccumulatedFrame().size.width + sSize

			secondPart.position.x = MathUtils.round(x).toFloat()
			x += secondPart.calculateAccumulatedFrame().size.width

			firstPart.position.y = 0f
			secondPart.position.y = 0f
			priceLabel.position.y = 0f

			node.addActor(firstPart)
			node.addActor(secondPart)
			node.addActor(priceLabel)

			if (withCoin) {
				node.addActor(coin)
			}

			return NodeWidth(node, x)
		}

		fun getSpaceSize(fontSize: Float): Float {
			if (space[fontSize] == null) {
				val w = Mate.getNewLabelNode(0xFFFFFF, fontSize, font_name = Consts.FONT_L, text = "W")
				space[fontSize] = w.calculateAccumulatedFrame().size.width * .25f
			}

			return space[fontSize]!!
		}
	}
}

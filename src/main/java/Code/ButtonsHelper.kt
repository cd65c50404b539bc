/*
 * Creates an "AD" badge sprite, attaches it to a button's image node near its top-left corner and
 * returns it; the extension form only forwards to the plain function.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

@JvmName("addAdSignTo")
fun SimpleButton.addAdSign(color: Color, fontSize: Float, scale: Float = 1f, width: Float = 0f): SKSpriteNode =
	addAdSign(this, color, fontSize, scale, width)

fun addAdSign(button: SimpleButton, color: Color, fontSize: Float, scale: Float = 1f, width: Float = 0f): SKSpriteNode {
	val sign = SKSpriteNode(TexturesController.get("tile_badge"))
	sign.name = "circle"

	// A width of 0 sizes the badge to a quarter of the button's width and height; any other width
	// gives a square badge.
	if (width == 0f) {
		sign.size.width = button._width * 0.25f
		sign.size.height = button._height * 0.25f

	} else {
		sign.size.width = width
		sign.size.height = width
	}

	sign.position.x = -button._width * 0.34f * scale
	sign.position.y = button._height * 0.34f * scale

	// Packs the colour into 0xRRGGBB; for example r=1, g=0.5, b=0 gives 0xFF7F00.
	val textColor = Mate.getNewLabelNode(
		(255f * color.r).toInt().shl(16) + (255f * color.g).toInt().shl(8) +
				(255f * color.b).toInt(),
		fontSize, alignment_v = 1, font_name = Consts.FONT_B, text = "AD")
	textColor.position.x -= sign.size.width * 0.018f
	textColor.position.y += sign.size.height * 0.025f
	textColor.name = "label"

	sign.addActor(textColor)
	sign.zPosition = button.zPos + 10
	// The button must already have an image node, or this throws.
	button.imgM!!.addActor(sign)
	return sign
}

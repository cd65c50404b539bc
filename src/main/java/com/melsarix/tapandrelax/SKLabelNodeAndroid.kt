/*
 * Draws a text label for the scene graph by rasterizing it with an Android Paint into a Bitmap,
 * then uploading that bitmap into a pooled OpenGL texture shown through a TextureRegion. Changing
 * the text, font size or horizontal alignment re-renders the bitmap; vertical alignment only moves
 * the anchor and offset. Each frame, fastDraw computes the world transform, culls against the
 * screen and queues the node, and the scene later calls drawSorted to draw the region with the
 * queued color. Textures are shared with all labels through a companion pool: leaving the stage
 * returns the texture and joining the stage again re-renders it.
 */
package com.melsarix.tapandrelax

import Code.CGPoint
import Code.CGRect
import Code.Consts
import Code.FastSpriteBatch
import Code.Shaders
import Code.f
import Code.printError
import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKScene
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

class SKLabelNodeAndroid : SKLabelNode {
	private var textureAndBitmap: TextureAndBitmap? = null
	private var typeface: Typeface? = null
	/**
	 * Set only when removal from the stage returned an existing texture to the pool, so a later
	 * re-add knows it must call refresh.
	 */
	private var textureWasDisposed = false
	private var wasAddedToStage = false
	private var _text = ""
	private var _fontSize = 10f
	// 1 = centered
	private var _horizontalAlignmentMode = 1
	// 4 = baseline at the bottom of the text
	private var _verticalAlignmentMode = 4
	/**
	 * Blank pixel row kept above the glyphs, added to both the bitmap height and the region
	 * height.
	 */
	private val topOffset = 1
	private var textureRegion = TextureRegion()
	private val tempColor = Color()
	override var anchoredAffineWorldTransform = Affine2()
	private val textPaint = Paint()
	private val bounds = Rect()
	private val canvas = Canvas()
	override var fontSize: Float
		get() = _fontSize
		set(fontSize) {
			_fontSize = fontSize
			refresh()
		}

	override fun setHorizontalAlignmentMode(horizontalAlignmentMode: Int) {
		_horizontalAlignmentMode = horizontalAlignmentMode
		setAlign()
		refresh()
	}

	override fun setVerticalAlignmentMode(verticalAlignmentMode: Int) {
		_verticalAlignmentMode = verticalAlignmentMode
		setAlign()
	}

	override var text: String?
		get() = _text
		set(text) {
			// A null value fails the !! check instead of clearing the label.
			_text = text!!
			refresh()
		}

	override fun setFontColor(color: Color) {
		super.setColor(color)
	}

	private var _fontName = ""
	override fun setFontName(fontName: String) {
		_fontName = fontName
		// Any name not listed falls back to the regular typeface; the new typeface is used from
		// the next refresh.
		typeface = when (_fontName) {
			Consts.FONT_B -> boldTypeface
			Consts.FONT_CB -> boldCondensedTypeface
			Consts.FONT_UL -> thinTypeface
			Consts.FONT_L -> lightTypeface
			else -> regularTypeface
		}
	}

	override fun calculateAccumulatedFrame(sync: CGRect, forceRecalc: Boolean): CGRect {
		// The box is the last measured text bounds, with the width widened by 2.5 percent.
		val ret = sync.set(width = bounds.width() * 1.025f, height = bounds.height().toFloat())
		val stopNode = parentNode
		var mat: CGPoint
		mat = CGPoint.tmp.setZeroPoint()
		mat.x = ret.x
		mat.y = ret.y
		var p0x: Float
		var p0y: Float
		run {
			// Each walk starts at this node and stops on reaching its own parent, so every corner
			// receives only this node's scale, rotation and position. Scale is applied first, then
			// rotation by the negated angle, then translation. For example, with scale 2, no
			// rotation and position (10, 5), the corner (102.5, 0) maps to (215, 5).
			var i: SKNode? = this
			while (i != null) {
				val rotation = -i.rotation
				val scx = i.scaleX
				val scy = i.scaleY
				val px = i.position.x
				val py = i.position.y
				if (rotation != 0f) {
					val cosine = MathUtils.cos(rotation)
					val sine = MathUtils.sin(rotation)
					val cx = mat.x * scx
					val cy = mat.y * scy
					mat.x = cx * cosine + cy * sine + px
					mat.y = cx * -sine + cy * cosine + py
				} else if (scx != 1f || scy != 1f) {
					mat.x = mat.x * scx + px
					mat.y = mat.y * scy + py
				} else {
					mat.x += px
					mat.y += py
				}
				i = i.parentNode
				if (i == stopNode) break
			}
		}
		p0x = mat.x
		p0y = mat.y
		mat.x = ret.x + ret.width
		mat.y = ret.y
		var p1x: Float
		var p1y: Float
		run {
			var i: SKNode? = this
			while (i != null) {
				val rotation = -i.rotation
				val scx = i.scaleX
				val scy = i.scaleY
				val px = i.position.x
				val py = i.position.y
				if (rotation != 0f) {
					val cosine = MathUtils.cos(rotation)
					val sine = MathUtils.sin(rotation)
					val cx = mat.x * scx
					val cy = mat.y * scy
					mat.x = cx * cosine + cy * sine + px
					mat.y = cx * -sine + cy * cosine + py
				} else if (scx != 1f || scy != 1f) {
					mat.x = mat.x * scx + px
					mat.y = mat.y * scy + py
				} else {
					mat.x += px
					mat.y += py
				}
				i = i.parentNode
				if (i == stopNode) break
			}
		}
		p1x = mat.x
		p1y = mat.y
		mat.x = ret.x + ret.width
		mat.y = ret.y + ret.height
		var p2x: Float
		var p2y: Float
		run {
			var i: SKNode? = this
			while (i != null) {
				val rotation = -i.rotation
				val scx = i.scaleX
				val scy = i.scaleY
				val px = i.position.x
				val py = i.position.y
				if (rotation != 0f) {
					val cosine = MathUtils.cos(rotation)
					val sine = MathUtils.sin(rotation)
					val cx = mat.x * scx
					val cy = mat.y * scy
					mat.x = cx * cosine + cy * sine + px
					mat.y = cx * -sine + cy * cosine + py
				} else if (scx != 1f || scy != 1f) {
					mat.x = mat.x * scx + px
					mat.y = mat.y * scy + py
				} else {
					mat.x += px
					mat.y += py
				}
				i = i.parentNode
				if (i == stopNode) break
			}
		}
		p2x = mat.x
		p2y = mat.y
		mat.x = ret.x
		mat.y = ret.y + ret.height
		var p3x: Float
		var p3y: Float
		run {
			var i: SKNode? = this
			while (i != null) {
				val rotation = -i.rotation
				val scx = i.scaleX
				val scy = i.scaleY
				val px = i.position.x
				val py = i.position.y
				if (rotation != 0f) {
					val cosine = MathUtils.cos(rotation)
					val sine = MathUtils.sin(rotation)
					val cx = mat.x * scx
					val cy = mat.y * scy
					mat.x = cx * cosine + cy * sine + px
					mat.y = cx * -sine + cy * cosine + py
				} else if (scx != 1f || scy != 1f) {
					mat.x = mat.x * scx + px
					mat.y = mat.y * scy + py
				} else {
					mat.x += px
					mat.y += py
				}
				i = i.parentNode
				if (i == stopNode) break
			}
		}
		p3x = mat.x
		p3y = mat.y
		// Takes the axis-aligned box around the four transformed corners, so a rotated label
		// reports a larger frame than its unrotated text.
		val minx01 = if (p0x < p1x) p0x else p1x
		val minx23 = if (p2x < p3x) p2x else p3x
		val minx = if (minx01 < minx23) minx01 else minx23
		val maxx01 = if (p0x > p1x) p0x else p1x
		val maxx23 = if (p2x > p3x) p2x else p3x
		val maxx = if (maxx01 > maxx23) maxx01 else maxx23
		val miny01 = if (p0y < p1y) p0y else p1y
		val miny23 = if (p2y < p3y) p2y else p3y
		val miny = if (miny01 < miny23) miny01 else miny23
		val maxy01 = if (p0y > p1y) p0y else p1y
		val maxy23 = if (p2y > p3y) p2y else p3y
		val maxy = if (maxy01 > maxy23) maxy01 else maxy23
		ret.x = minx
		ret.y = miny
		ret.width = maxx - minx
		ret.height = maxy - miny
		return ret
	}

	fun empty(): Boolean {
		return _text!!.isEmpty()
	}

	constructor()

	constructor(Name: String) : this() {
		setFontName(Name)
	}

	private fun setAlign() {
		// Horizontal modes other than 1 and 16, and vertical modes other than 1 and 2 (including
		// 4), leave the anchor at 0; mode 4 is instead shifted in calcDrawWorldTransform.
		anchorPoint.x = 0f
		anchorPoint.y = 0f
		// horizontal: 1 = center, 16 = right edge
		if (_horizontalAlignmentMode == 1) {
			anchorPoint.x = 0.5f
		} else if (_horizontalAlignmentMode == 16) {
			anchorPoint.x = 1f
		}
		// vertical: 1 = center, 2 = top edge
		if (_verticalAlignmentMode == 1) {
			anchorPoint.y = 0.5f
		} else if (_verticalAlignmentMode == 2) {
			anchorPoint.y = 1f
		}
		val height = textureRegion.regionHeight
	}

	override fun close() {
		freeTexture()
	}

	override fun setStage(stage: Stage?) {
		super.setStage(stage)
		if (stage == null) { //it's removing
			if (wasAddedToStage) {
				if (textureAndBitmap != null) {
					freeTexture() //removes to allow a refresh when added again
					textureWasDisposed = true
				}
				wasAddedToStage = false
			}
		} else { //it's added
			wasAddedToStage = true
			if (textureWasDisposed) {
				textureWasDisposed = false
				refresh()
			}
		}
	}

	private fun refresh() {
		// Empty text or zero-sized bounds return early and keep whatever texture and region the
		// previous render left.
		if (empty()) return
		textPaint.textSize = fontSize
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) textPaint.letterSpacing = 0.03f
		textPaint.isAntiAlias = true
		textPaint.setARGB(255, 0, 0, 0)
		textPaint.typeface = typeface
		textPaint.getTextBounds(_text, 0, _text!!.length, bounds)
		if (bounds.width() == 0 || bounds.height() == 0) return
		val defWidth = bounds.width()
		// For example, bounds of left 2, top -30, right 82 and bottom 8 give 80 by 38, and a
		// texture of at least 80 by 39 is needed.
		val defHeight = bounds.height() + topOffset
		//is there a texture?-> free it if too small
		if (textureAndBitmap != null && (textureAndBitmap!!.width < defWidth ||
						textureAndBitmap!!.height < defHeight
						)) freeTexture()
		//no texture yet: take one from the pool
		if (textureAndBitmap == null) textureAndBitmap = texturePool.get(defWidth, defHeight)!!
		val target = textureAndBitmap!!
		var textDrawWidth = bounds.width()
		val textDrawHeight = bounds.height()
		try {
			canvas.setBitmap(target.bitmap)
			// Clears leftovers from earlier text to transparent, because the pooled bitmap can be
			// larger than this text.
			target.bitmap.eraseColor(0)
			if (_horizontalAlignmentMode == 1) {
				textPaint.textAlign = Paint.Align.CENTER
				// Centered text is drawn around the bitmap's mid-line, and the region takes the
				// full texture width so that the text stays centered in it. Putting the baseline
				// at -top + topOffset places the top of the glyphs on row 1, for example 31 when
				// top is -30.
				canvas.drawText(_text, target.width * 0.5f, -bounds.top.f + topOffset, textPaint)
				textDrawWidth = target.width
			} else {
				textPaint.textAlign = Paint.Align.LEFT
				// Shifting by -bounds.left puts the leftmost ink pixel at x = 0.
				canvas.drawText(_text, -bounds.left.f, -bounds.top.f + topOffset, textPaint)
			}
			canvas.setBitmap(null)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target.texture.textureObjectHandle)
			// Replaces the texture's pixels with the bitmap; this needs a current GL context on
			// the calling thread.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, target.bitmap, 0)
		} catch (e: Exception) {
			// After an upload failure the region still points at the target texture.
			printError("safetyRun error", e)
		}
		textureRegion.texture = target.texture
		textureRegion.setRegion(0, 0, textDrawWidth, textDrawHeight + topOffset)
		setAlign()
	}

	override fun fastDraw(SB: FastSpriteBatch, parentAlpha: Float) {
		// With no text the node still passes drawing on to its children.
		if (!SKScene.sortedDraw) return
		if (empty()) {
			if (hasChildren()) super.fastDraw(SB, parentAlpha)
			return
		}
		tempColor.set(this.color)
		tempColor.a = Math.min(1f, parentAlpha * alpha)
		// Below this alpha, the node and all its children are skipped.
		if (tempColor.a < 0.0039f) return
		calcDrawWorldTransform()
		// The index is taken before the children draw, so this label orders ahead of them.
		hierarchyIndex = SKScene.hierarchyIndexCount++
		if (hasChildren()) super.fastDraw(SB, parentAlpha)
		if (checkCulling()) {
			val scene = SKScene.getInstance()!!
			// Drawing is deferred: queued nodes are drawn later through drawSorted, and nodes with
			// a nonzero shadow mask are queued for shadows as well.
			scene.nodesList.add(this)
			if (this.shadowCastBitMask != 0) scene.shadowsList.add(this)
		}
	}

	fun calcDrawWorldTransform() {
		val trn = anchoredAffineWorldTransform
		val cx = anchorPoint.x * textureRegion!!.regionWidth
		val cy = anchorPoint.y * textureRegion!!.regionHeight
		// radians to degrees
		val rot = rotation * 57.295776f
		var yDelta = 0f
		if (_verticalAlignmentMode == 4) {
			// Baseline mode moves the bitmap down by its descent, then up by 7 percent of the font
			// size. For example, with bottom 8 and font size 40, yDelta = -8 + 2.8 = -5.2.
			yDelta = -bounds.bottom.f + fontSize * 0.07f
		}

		trn.setToTrnRotScl(0f + position.x, position.y + yDelta, rot, scaleX, scaleY)

		// Shifts by the anchor fraction of the region size, so the anchor point lands on the node
		// position.
		trn.translate(-cx, -cy)
		val p = parentNode
		if (p != null) {
			// Combines the parent's world transform with this one, and adds up z along the chain.
			trn.preMul(p.affineWorldTransform)
			globalZ = zPosition + p.globalZ
		} else globalZ = zPosition
	}

	override fun drawSorted(SB: FastSpriteBatch) {
		if (textureRegion.texture == null) return
		val ocol = SB!!.color
		// Glyphs are rendered black; the label's color and alpha reach the screen through
		// tempColor and the add-color shader. The batch's previous color and shader are restored
		// afterwards, so later draws are unaffected.
		SB.color = tempColor
		val oshader = SB.shader
		SB.shader = Shaders.addColorShader
		val x = textureRegion!!.regionWidth.f
		val y = textureRegion!!.regionHeight.f
		SB.draw(textureRegion, x, y, anchoredAffineWorldTransform)
		SB.shader = oshader
		SB.color = ocol
	}

	override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
		// Tests the local point against the region rectangle only; the touchable flag is not
		// consulted.
		val w = textureRegion!!.regionWidth
		val h = textureRegion!!.regionHeight
		if (x >= 0 && x < w && y >= 0 && y < h) return this
		return null
	}

	private fun checkCulling(): Boolean {
		val trn = anchoredAffineWorldTransform
		val w = textureRegion.regionWidth.toFloat()
		val h = textureRegion.regionHeight.toFloat()
		// the four transformed corners of the texture region
		var blx = trn.m02
		var bly = trn.m12
		val tlx = trn.m01 * h + trn.m02
		val tly = trn.m11 * h + trn.m12
		val trx = trn.m00 * w + trn.m01 * h + trn.m02
		val try_ = trn.m10 * w + trn.m11 * h + trn.m12
		var brx = trn.m00 * w + trn.m02
		var bry = trn.m12 + trn.m10 * w

		var minx = if (blx < tlx) blx else tlx
		val minx2 = if (trx < brx) trx else brx
		if (!(minx < minx2)) minx = minx2

		var miny = if (bly < tly) bly else tly
		val miny2 = if (try_ < bry) try_ else bry
		if (!(miny < miny2)) miny = miny2

		if (!(blx > tlx)) blx = tlx
		if (trx > brx) brx = trx
		if (blx > brx) brx = blx
		val maxx = brx

		if (!(bly > tly)) bly = tly
		if (try_ > bry) bry = try_
		val maxy = if (bly > bry) bly else bry

		// A label is culled only when its bounding box lies entirely off one side of the screen;
		// any partial overlap counts as visible.
		return !(maxx < 0f) && !(minx > Consts.SCREEN_WIDTH) && !(maxy < 0f)
				&& !(miny > Consts.SCREEN_HEIGHT)
	}

	private fun freeTexture() {
		if (textureAndBitmap != null) {
			// Clearing the reference makes the next refresh take a fresh texture from the pool.
			texturePool.put(textureAndBitmap!!)
			textureAndBitmap = null
		}
	}

	companion object {
		/**
		 * Typefaces and the texture pool are shared by every label instance.
		 */
		private val regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
		private val boldTypeface = Typeface.create("sans-serif", Typeface.BOLD)
		private val boldCondensedTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
		private val lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
		private val thinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
		private val texturePool = LabelTexturePool(100)
	}
}

package RenneNor

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Affine2

/**
 * Base text node. It keeps the text and font settings but draws nothing; the platform subclass
 * (installed through OSFactory.newSKLabelNode) renders it and overrides the setters below.
 * Alignment modes: 1 = center, 16 = right, 2 = top, 4 = baseline.
 */
open class SKLabelNode() : SKNode() {

    open var anchoredAffineWorldTransform = Affine2()

    open var fontSize: Float = 0f

    open var text: String? = ""

    @JvmName("setTextOf")
    fun setText(text: String?) { this.text = text }

    @JvmName("getTextOf")
    fun getText(): String? = text

    private var _fontName = ""
    private var _horizontalAlignmentMode = 1
    private var _verticalAlignmentMode = 4

    /** The label colour is the node's colour. */
    var fontColor: Color
        @JvmName("fontColorGet") get() = color
        @JvmName("fontColorSet") set(value) { setFontColor(value) }

    open fun setFontColor(color: Color) {
        setColor(color)
    }

    var fontName: String
        @JvmName("fontNameGet") get() = _fontName
        @JvmName("fontNameSet") set(value) { setFontName(value) }

    open fun setFontName(fontName: String) {
        _fontName = fontName
    }

    var horizontalAlignmentMode: Int
        @JvmName("horizontalAlignmentModeGet") get() = _horizontalAlignmentMode
        @JvmName("horizontalAlignmentModeSet") set(value) { setHorizontalAlignmentMode(value) }

    open fun setHorizontalAlignmentMode(horizontalAlignmentMode: Int) {
        _horizontalAlignmentMode = horizontalAlignmentMode
    }

    var verticalAlignmentMode: Int
        @JvmName("verticalAlignmentModeGet") get() = _verticalAlignmentMode
        @JvmName("verticalAlignmentModeSet") set(value) { setVerticalAlignmentMode(value) }

    open fun setVerticalAlignmentMode(verticalAlignmentMode: Int) {
        _verticalAlignmentMode = verticalAlignmentMode
    }

    /**
     * Frees what the subclass holds for drawing. The base holds nothing.
     */
    open fun close() {
    }
}

/*
 * Places one player's avatar along a horizontal result bar, at a point proportional to that
 * player's value between minValue and maxValue. The caller sets id, the values, places and
 * playersNum, then calls prepare once. prepare works out the fraction and draw order, positions
 * the node, adds the avatar, and may call dropInfo to add place and score labels. The MINP and
 * MAXP setters narrow the usable span and reposition the node, and getMaxForF and getMinForF
 * invert that placement.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class FacebookProgressBarPlayer: SKNode() {
    
    var id = "";
    //Parameters of value's logic
    private var minP = 0f;
    private var maxP = 1f;
    private var shift = 0f;
    
    var maxValue = 0.0;
    var minValue = 0.0;
    var value = 0.0;
    var userValue = 0.0;
    private var world = 0;
    
    var place = 0;
    var userPlace = 0;
    var playersNum = 0;
    var is_user = false
        private set;
	
    private var zShift: Float = 2f;
    private var avatar: SKSpriteNode? = null;
    
    fun prepare(world: Int) {
        
        this.world = world;
        // Fraction of the value range, for example value 5 with bounds 0 and 10 gives 0.5.
        shift = ((value - minValue) / (maxValue - minValue)).f;
        is_user = (id == facebookController.userID);
        
        // Draw order: the user is on top, the leader is one below, and the others sink by their
        // place distance from the user. For example, with 5 players and the user in place 3, the
        // user gets 19, the leader 18, and place 5 gets 16.
        if (is_user || place == 1) {
            zShift = playersNum.f + 13f;
            zShift += if (is_user) 1f else 0f;
        } else {
            zShift = playersNum.f + 13f - (Math.abs(userPlace - place)).f;
        }
        
        zPosition = zShift;
        
        // Players other than the leader lose the far end of the bar by the safe-zone width.
        if (place > 1) {
            MAXP = 1f - FacebookProgressBar.AVATAR_RESULTBAR_SAFEZONE;
        }

        if (logginLevel >= 2) { println("PREPARING IS_USER = " + is_user) }
        
        setPos();
        
        avatar = FacebookPlayer.getAvatar(id);
        avatar?.size?.width = FacebookPlayerAvatar.SIZE_RESULTBAR;
        avatar?.size?.height = FacebookPlayerAvatar.SIZE_RESULTBAR;
        avatar?.let { addActor(it) };
        
        // Only the leader and places within one of the user get labels.
        if (place <= userPlace + 1 && place >= userPlace - 1 || place == 1) {
            dropInfo();
        }
    }
    
    fun dropInfo() {
        val bubble = SKSpriteNode();
        // Places of two or more digits get a wider bubble texture.
        if (place < 10) {
            bubble.setTexture(TexturesController.get("gui_facebook_bar_player_place_1"));
            bubble.size.width = Consts.SIZED_FLOAT(32f);
            bubble.size.height = Consts.SIZED_FLOAT(32f);
        } else {
            bubble.setTexture(TexturesController.get("gui_facebook_bar_player_place_2"));
            bubble.size.width = Consts.SIZED_FLOAT(36f);
            bubble.size.height = Consts.SIZED_FLOAT(32f);
        }
        
        if (is_user) {
            var c = Color();
            Color.rgb888ToColor(c, 0x2CA1F3); c.a = 1f; bubble.setColor(c);
        } else if (value <= userValue) {
            var c = Color();
            Color.rgb888ToColor(c, 0x989898); c.a = 1f; bubble.setColor(c);
        } else {
            var c = Color();
            Color.rgb888ToColor(c, 0x223B62); c.a = 1f; bubble.setColor(c);
        }
        
        
        bubble.colorBlendFactor = 1f;
        bubble.position.y = Consts.SIZED_FLOAT(60f, true);
        bubble.setName("bubble");
        addActor(bubble);
        
        val place: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 14f, font_name = Consts.FONT_B);
        place.position.y = MathUtils.round(bubble.position.y - Consts.SIZED_FLOAT(8f)).toFloat();
        place.zPosition = bubble.zPosition + 0.001f;
        place.setName("placeText");
        this.addActor(place);
        place.setText(this.place.toString())
        if (this.place == 1) {
            place.position.x -= MathUtils.round(FacebookPlayerAvatar.SIZE_RESULTBAR * 0.01f).toFloat();
        }
        val value: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 14f, font_name = Consts.FONT_B);
        value.position.y = -MathUtils.round(FacebookPlayerAvatar.SIZE_RESULTBAR * 0.8f).toFloat();
        value.setName("valueText");
        // Shows the one-based value, or ∞ when the floored value equals the last level index of a
        // world with more than one level.
        value.setText(if (Math.floor(this.value).toInt() == Consts.TOTAL_LEVELS[world] - 1 && Consts.TOTAL_LEVELS[world] > 1)
            "∞" else Mate.intToText(Math.floor(this.value + 1.0).toInt()));
        addActor(value);
    }
    
    var MAXP: Float
        get() = maxP
        set(f) {
        // maxP can only shrink, and it never drops below minP.
        maxP = Math.min(maxP, Math.max(f, minP));
        setPos();
    }
    
    var MINP: Float
        get() = minP
        set(f) {
        minP = Math.max(minP, Math.min(f, maxP));
        setPos();
    }
    
    /**
     * Solves minP + shift * (maxP - minP) = f for maxP, giving the maxP that puts the avatar at
     * fraction f.
     */
    fun getMaxForF(f: Float): Float {
        if (shift == 0f) {
            return 1f;
        }

        return minP + (f - minP) / shift;
    }
    
    /**
     * Solves the same formula for minP, with maxP held fixed.
     */
    fun getMinForF(f: Float): Float {
        if (shift == 1f) {
            return 0f;
        }

        return (f - shift * maxP) / (1f - shift);
    }
    
    fun setPos() {
        // With minP 0, maxP 0.9 and shift 0.5, the node sits at 0.45 of the line width, rounded to
        // a whole unit.
        position.x = MathUtils.round(FacebookProgressBar.LINE_WIDTH * (minP + shift * (maxP - minP))).toFloat();
    }
    
    /**
     * Current fraction of the line width; the rounding in setPos can make it differ slightly from
     * the computed fraction.
     */
    val pos: Float get() {
        return position.x / FacebookProgressBar.LINE_WIDTH;
    }

    fun close() {
        Mate.removeAllNodes(this);
    }
    
}

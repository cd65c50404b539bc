package Code

import AllaRio.SKAlphaAction
import RenneNor.SKAction
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions

/**
 * SKAction.name-style factories over pooled libGDX actions. SKNode.runAction names a MoveTo
 * "move" and a ScaleTo "scale"; scale and scaleTo set both axes.
 */
fun SKAction.Companion.scale(to: Float, duration: Float): Action = Actions.scaleTo(to, to, duration)

fun SKAction.Companion.scaleTo(to: Float, duration: Float): Action = Actions.scaleTo(to, to, duration)

fun SKAction.Companion.moveTo(point: CGPoint, duration: Float): Action = Actions.moveTo(point.x, point.y, duration)

fun SKAction.Companion.moveTo(x: Float, y: Float, duration: Float): Action = Actions.moveTo(x, y, duration)

fun SKAction.Companion.fadeAlphaTo(alpha: Float, duration: Float): Action =
    Actions.action(SKAlphaAction::class.java).apply { setAlpha(alpha); this.duration = duration }

/*
 * Tweens an SKSpriteNode's colorBlendFactor field linearly from its value at begin to the value
 * set by setColorBlendFactor, which getColorBlendFactor returns.
 */
package AllaRio;

import RenneNor.SKSpriteNode;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SKBlendColorAction extends TemporalAction{
    private float end, start;
    private SKSpriteNode node;

    protected void begin () {
        // The cast fails unless the target is an SKSpriteNode.
        node = (SKSpriteNode)target;
        start = node.colorBlendFactor;
    }

    protected void update (float percent) {
        node.colorBlendFactor = start + (end - start) * percent;
    }

    public void reset () {
        super.reset();
    }

    public void setColorBlendFactor(float b) {
        end = b;
    }

    public float getColorBlendFactor() {
        return end;
    }

}

/*
 * Animates an actor's height linearly from its height at begin to the value given to setHeight.
 */
package AllaRio;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class HeightToAction extends TemporalAction {
    private float endHeight, startHeight;

    protected void begin () {
        startHeight = target.getHeight();
    }

    protected void update (float percent) {
        // Start 100, end 200 and percent 0.5 set the height to 150.
        target.setHeight(startHeight + (endHeight - startHeight) * percent);
    }

    public void setHeight (float height) {
        this.endHeight = height;
    }
}

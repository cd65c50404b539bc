/*
 * Animates an actor's width linearly from its width at begin to the value given to setWidth.
 */
package AllaRio;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class WidthToAction extends TemporalAction {
    private float endWidth, startWidth;

    protected void begin () {
        startWidth = target.getWidth();
    }

    protected void update (float percent) {
        target.setWidth(startWidth + (endWidth - startWidth) * percent);
    }

    public void setWidth (float width) {
        this.endWidth = width;
    }
}

/*
 * Scales an actor vertically, interpolating scaleY linearly from its value at begin to the one
 * passed to setScale.
 */
package AllaRio;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ScaleYToAction extends TemporalAction {
	private float endY, startY;

	protected void begin () {
		startY = target.getScaleY();
	}

	protected void update (float percent) {
		target.setScaleY(startY + (endY - startY) * percent);
	}

	public void setScale (float scaleY) {
		this.endY = scaleY;
	}
}

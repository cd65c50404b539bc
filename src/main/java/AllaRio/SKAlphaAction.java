/*
 * Fades an SKNode's alpha linearly from its alpha when the action begins to the value passed to
 * setAlpha.
 */
package AllaRio;

import RenneNor.SKNode;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SKAlphaAction extends TemporalAction {
	private float end, start;
	private SKNode node;

	protected void begin () {
		// The cast throws unless the target is an SKNode.
		node = (SKNode)target;
		start = node.getAlpha();
	}

	protected void update (float percent) {
		node.setAlpha(start + (end - start) * percent);
	}

	public void reset () {
		super.reset();
	}

	public void setAlpha(float alpha) {
		end = alpha;
	}

	public float getAlpha() {
		return end;
	}
}

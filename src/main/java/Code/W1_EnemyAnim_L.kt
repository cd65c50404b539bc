/*
 * Sets up a world-1 enemy with a shadow, pet-watching eyes, sizeF 4 and lowered eyes, then loads
 * textures and calls the base prepare.
 */
package Code

class W1_EnemyAnim_L : EnemyAnim() {
	
	override fun prepare() {
		
		this.withShadow = true
		this.eyesWatchingPet = true
		this.sizeF = 4f
		this.eyes_pos_shift_y = -Consts.ENEMY_R*0.8f
		
		TexturesController.putInSpriteNode(this.main, "w1_enemy_l_body", sizeF = 1.02f)
		TexturesController.putInSpriteNode(this.eyes, "w1_enemy_l_eyes", sizeF = 1.02f)
		
		super.prepare()
	}
	
}

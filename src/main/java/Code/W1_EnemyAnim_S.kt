/*
 * Configures a world-1 enemy at sizeF 1 with a shadow and eyes that watch the pet. It sets an eye
 * offset of -0.2 ENEMY_R on y and picks the body and eye textures by skin, then calls the base
 * prepare.
 */
package Code

class W1_EnemyAnim_S : EnemyAnim() {
    
    override fun prepare() {
        
        withShadow = true
        eyesWatchingPet = true
        sizeF = 1f
        eyes_pos_shift_y = -Consts.ENEMY_R * 0.2f
        
        TexturesController.putInSpriteNode(
                main,
                if (skin == 1) "w1_enemy_sa_body" else "w1_enemy_sb_body",
                sizeF = 1.02f
        )
        
        TexturesController.putInSpriteNode(
                eyes,
                if (skin == 1) "w1_enemy_sa_eyes" else "w1_enemy_sb_eyes",
                sizeF = 1.02f
        )
        
        
        super.prepare()
    }
}

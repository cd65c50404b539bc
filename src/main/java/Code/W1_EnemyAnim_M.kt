/*
 * Configures a world-1 enemy at sizeF 2 with a shadow and eyes that watch the pet. It sets an eye
 * offset of -0.4 ENEMY_R on y and picks the body and eye textures by skin, then calls the base
 * prepare.
 */
package Code

class W1_EnemyAnim_M : EnemyAnim() {
    
    override fun prepare() {
        
        withShadow = true
        eyesWatchingPet = true
        sizeF = 2f
        eyes_pos_shift_y = -Consts.ENEMY_R * 0.4f
        
        TexturesController.putInSpriteNode(
                main,
                if (skin == 1) "w1_enemy_ma_body" else "w1_enemy_mb_body",
                sizeF = 1.02f
        )
        
        TexturesController.putInSpriteNode(
                eyes,
                if (skin == 1) "w1_enemy_ma_eyes" else "w1_enemy_mb_eyes",
                sizeF = 1.02f
        )
        
        
        super.prepare()
    }
}

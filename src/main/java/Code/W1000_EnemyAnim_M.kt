/*
 * Sets up the look of a large enemy. It turns on the shadow and pet-watching eyes, doubles the
 * size, raises the eyes by 0.2 of ENEMY_R, and picks textures by skin.
 */
package Code

class W1000_EnemyAnim_M: EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true
        sizeF = 2f
        eyes_pos_shift_y = -Consts.ENEMY_R * 0.2f

        // Skin 1 selects the a-variant body, and any other skin value falls back to the b-variant.
        TexturesController.putInSpriteNode(main,
            if (skin == 1) "w1000_enemy_ma_body" else "w1000_enemy_mb_body",
            sizeF = 1.02f
        )
        TexturesController.putInSpriteNode(eyes,
            if (skin == 1) "w1000_enemy_ma_eyes" else "w1000_enemy_mb_eyes",
            sizeF = 1.02f
        )

        super.prepare()
    }
}

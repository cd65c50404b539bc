/*
 * Prepares the small enemy: it uses the sa textures when skin is 1 and the sb textures otherwise,
 * then calls the base prepare.
 */
package Code

class W0_EnemyAnim_S : EnemyAnim() {
    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true

        sizeF = 1f
        // Any skin other than 1, including 0, falls back to sb. The texture scale stays 2 * 0.51
        // even though sizeF is 1.
        TexturesController.putInSpriteNode(main, if (skin == 1) {"w0_enemy_sa_body"} else {"w0_enemy_sb_body"}, sizeF = 2f * 0.51f)
        TexturesController.putInSpriteNode(eyes, if (skin == 1) {"w0_enemy_sa_eyes"} else {"w0_enemy_sb_eyes"}, sizeF = 2f * 0.51f)

        super.prepare()
    }
}

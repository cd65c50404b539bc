/*
 * Sets up a normal-size enemy like the large one, but with size 1 and the eyes raised by only 0.1
 * of ENEMY_R.
 */
package Code

class W1000_EnemyAnim_S: EnemyAnim() {

    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true
        sizeF = 1f
        eyes_pos_shift_y = -Consts.ENEMY_R * 0.1f

        TexturesController.putInSpriteNode(main,
            if (skin == 1) "w1000_enemy_sa_body" else "w1000_enemy_sb_body",
            sizeF = 1.02f
        )
        TexturesController.putInSpriteNode(eyes,
            if (skin == 1) "w1000_enemy_sa_eyes" else "w1000_enemy_sb_eyes",
            sizeF = 1.02f
        )

        // The base prepare is called last, after these fields and sprites are set.
        super.prepare()
    }
}

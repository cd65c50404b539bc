/*
 * Prepares the medium enemy with a shadow, pet-watching eyes, size factor 2 and its body and eye
 * textures, then calls the base prepare.
 */
package Code

class W0_EnemyAnim_M : EnemyAnim() {
    override fun prepare() {
        withShadow = true
        eyesWatchingPet = true

        sizeF = 2f
        TexturesController.putInSpriteNode(main, "w0_enemy_m_body", sizeF = 2f * 0.51f)
        TexturesController.putInSpriteNode(eyes, "w0_enemy_m_eyes", sizeF = 2f * 0.51f)

        super.prepare()
    }
}

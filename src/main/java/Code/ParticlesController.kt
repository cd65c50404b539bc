/*
 * Keeps a fixed pool of 100 particles and hands them out in turn. prepare must fill the pool
 * before nextParticle is used. The reset and update calls run over every pooled particle.
 */
package Code

class ParticlesController {
    companion object {
        private var pNum: Int = 100
        private var particles: MutableList<Particle> = mutableListOf()
        private var currentN: Int = -1

        fun prepare() {
            // Calling this twice leaves 200 particles, but only the first 100 are ever handed out.
            if (pNum > 0)
                for (t in 1..pNum)
                    particles.add(Particle())
        }

        val nextParticle: Particle get() {
            // After index 99 the counter wraps to 0, so the 101st request reuses the first
            // particle. Its prepare resets it if it is still active.
            currentN++
            if (currentN >= pNum) currentN = 0
            return particles[currentN]
        }


        fun reset(){
            for (p in particles)
                p.reset()
        }

        fun update(){
            for (p in particles)
                p.update()
        }
    }
}

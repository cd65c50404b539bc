/*
 * Plays sounds on a thread of their own. play adds each sound to a queue bounded at 100 and blocks
 * while the queue is full. run plays items in order until it takes the null-sound item that
 * dispose adds.
 */
package Code

import com.badlogic.gdx.audio.Sound

import java.util.concurrent.LinkedBlockingQueue

class SoundThread: Thread(){
    private val queue = LinkedBlockingQueue<Item>(100)

    fun play(sound: Sound, volume: Float){
        queue.put(Item(sound, volume))
    }

    class Item(val sound: Sound?, val volume: Float)

    fun dispose(){
        queue.put(Item(null, 0f))
    }

    override fun run() {
        try {
            while(true){
                val item = queue.take()
                if(item.sound == null)
                    return
                item.sound.play(item.volume)
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }
}

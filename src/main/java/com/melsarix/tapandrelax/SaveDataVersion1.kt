/*
 * Extends the version 0 snapshot with a map from mark group keys to sets of unlocked mark ids,
 * stored after the base fields in the stream. Each override runs the base version first and stops
 * with false if it fails. This keeps the field order as base fields, then marks.
 */
package com.melsarix.tapandrelax

import Code.MarksController
import Code.printError
import android.content.pm.PackageManager
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

class SaveDataVersion1 : SaveDataVersion0() {

    companion object {
        private val intSetIntMapClass = mutableMapOf<Int, MutableSet<Int>>().javaClass
    }

    override fun getDataVersion(): Int = 1

    private var marksUnlocked : MutableMap<Int, MutableSet<Int>>? = null

    override fun parse(kryo: Kryo, input: Input): Boolean {
        if (!super.parse(kryo, input))
            return false
        return try {
            // The safe cast leaves marksUnlocked null when the read object is not a mutable map,
            // and apply then skips marks entirely.
            marksUnlocked = kryo.readObject(input, intSetIntMapClass) as? MutableMap<Int, MutableSet<Int>>
            true
        } catch (e: Exception) {
            printError("GPG: Cannot parse snapshot", e)
            false
        }
    }

    override fun serialize(kryo: Kryo, output: Output): Boolean {
        if (!super.serialize(kryo, output))
            return false
        return try {
            kryo.writeObject(output, marksUnlocked)
            true
        } catch (e: Exception) {
            printError("GPG: Cannot serialize snapshot", e)
            false
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun make(gameCenter: GameCenterAndroid) {
        super.make(gameCenter)
        marksUnlocked = MarksController.MARK_UNLOCKED
    }

    override fun apply(): Boolean {
        var hasChanges = super.apply()

        marksUnlocked?.forEach { mark->
            MarksController.MARK_UNLOCKED[mark.key]?.let { cur->
                mark.value.forEach { v->
                    if (!cur.contains(v)) {
                        MarksController.unlock_mark(v, mark.key, false)
                        hasChanges = true
                    }
                }
            }
        }

        return hasChanges
    }
}

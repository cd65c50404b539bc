/*
 * Holds one cloud-save snapshot of game progress: coin count, app version code and two
 * integer-keyed maps of level and level-tile values, read and written with Kryo. make captures the
 * live state from CoinsController and Vars, serialize writes it, and parse reads the same fields
 * back in the same order. apply then merges the parsed maps into Vars. Subclasses extend the
 * stream by calling these methods first and appending their own fields after them.
 */
package com.melsarix.tapandrelax

import Code.CoinsController
import Code.Vars
import Code.printError
import android.content.pm.PackageManager
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

open class SaveDataVersion0 : SaveData {

    companion object {
        /**
         * Runtime class of a Kotlin mutable map, passed to Kryo as the concrete type for both
         * maps.
         */
        private val intMapClass = mutableMapOf<Int, Int>().javaClass
    }

    private var gameVersion : Int = 0
    private var coins : Int = 0
    private var levels : MutableMap<Int, Int>? = null
    private var levelTile : MutableMap<Int, Int>? = null

    /**
     * Reads two ints and then two maps, matching the order serialize writes them. On any exception
     * it logs and returns false, and fields read before the failure stay assigned.
     */
    override fun parse(kryo: Kryo, input: Input): Boolean {
        try {
            gameVersion = input.readInt()
            coins = input.readInt()
            levels = kryo.readObject(input, intMapClass) as MutableMap<Int, Int>
            levelTile = kryo.readObject(input, intMapClass) as MutableMap<Int, Int>
            return true
        } catch (e: Exception) {
            printError("GPG: Cannot parse snapshot", e)
            return false
        }
    }

    open fun getDataVersion(): Int = 0

    open fun serialize(kryo: Kryo, output: Output): Boolean {
        try {
            output.writeInt(gameVersion)
            output.writeInt(coins)
            kryo.writeObject(output, levels)
            kryo.writeObject(output, levelTile)
            return true
        } catch (e: Exception) {
            printError("GPG: Cannot serialize snapshot", e)
            return false
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun make(gameCenter: GameCenterAndroid) {
        val activity = gameCenter.activity
        gameVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        coins = CoinsController.coins
        // Stores references to the live Vars maps, so later changes to them show up in a later
        // serialize.
        levelTile = Vars.levelTile
        levels = Vars.level
    }

    /**
     * Merges per key, keeping the higher value. Keys missing locally are added and also set
     * hasChanges. Coins and game version are never applied.
     */
    override fun apply(): Boolean {
        var hasChanges = false

        // Lvls
        val levels = this.levels
        if (levels != null) {
            for (k in levels.keys) {
                if (Vars.level.containsKey(k)) {
                    // Example: the snapshot has key 3 = 5 and local has 3 = 4, so local becomes 5.
                    // A local 3 = 6 would stay.
                    if (levels[k]!! > Vars.level[k]!!) {
                        Vars.level.put(k, levels[k]!!)
                        hasChanges = true
                    }
                } else {
                    Vars.level.put(k, levels[k]!!)
                    hasChanges = true
                }
            }
        }

        // Tiles
        val levelTile = this.levelTile
        if (levelTile != null) {
            for (k in levelTile.keys) {
                if (Vars.levelTile.containsKey(k)) {
                    if (levelTile[k]!! > Vars.levelTile[k]!!) {
                        Vars.levelTile.put(k, levelTile[k]!!)
                        hasChanges = true
                    }
                } else {
                    Vars.levelTile.put(k, levelTile[k]!!)
                    hasChanges = true
                }
            }
        }

        return hasChanges
    }
}

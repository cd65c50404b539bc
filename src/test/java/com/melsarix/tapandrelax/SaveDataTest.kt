package com.melsarix.tapandrelax

import Code.CoinsController
import Code.Vars
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The rules of the cloud save (SaveDataVersion0/1 on Kryo): what each version reads, and how a load merges. */
@RunWith(RobolectricTestRunner::class)
class SaveDataTest {
    init {
        // no game here: the errors the readers log go to an Application that drops them
        Gdx.app = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application::class.java)) { _, _, _ -> null } as Application
    }

    private fun bytes(version1: Boolean, levels: Map<Int, Int>, tiles: Map<Int, Int>): ByteArray {
        val out = Output(1024, -1)
        val kryo = Kryo()
        out.writeInt(7); out.writeInt(900) // app version, coins
        kryo.writeObject(out, LinkedHashMap(levels))
        kryo.writeObject(out, LinkedHashMap(tiles))
        if (version1) kryo.writeObject(out, LinkedHashMap<Int, MutableSet<Int>>(mapOf(2 to linkedSetOf(1))))
        return out.toBytes()
    }

    @Test
    fun eachVersionReadsItsOwnLayout() {
        val v0 = bytes(false, mapOf(0 to 3), mapOf(0 to 1))
        val v1 = bytes(true, mapOf(0 to 3), mapOf(0 to 1))
        assertTrue(SaveDataVersion0().parse(Kryo(), Input(v0)))
        assertTrue(SaveDataVersion1().parse(Kryo(), Input(v1)))
        // a version 0 save has no marks after the tiles: version 1's reader refuses it
        assertFalse(SaveDataVersion1().parse(Kryo(), Input(v0)))
        assertFalse(SaveDataVersion0().parse(Kryo(), Input(v0.copyOf(10))))
    }

    @Test
    fun loadKeepsTheBestOfEachWorldAndNeverTheCoins() {
        Vars.level = mutableMapOf(0 to 5, 1 to 2)
        Vars.levelTile = mutableMapOf(0 to 4, 1 to 9)
        CoinsController.coins = 10
        val cloud = SaveDataVersion1()
        cloud.parse(Kryo(), Input(bytes(true, mapOf(0 to 7, 1 to 1, 1000 to 3), mapOf(0 to 2, 1 to 0, 1000 to 6))))
        assertTrue(cloud.apply()) // world 0's level is better in the cloud
        assertEquals(mapOf(0 to 7, 1 to 2, 1000 to 3), Vars.level)
        // per key as well: the tile of world 0 stays the local 4 though the cloud's level is higher
        assertEquals(mapOf(0 to 4, 1 to 9, 1000 to 6), Vars.levelTile)
        assertEquals(10, CoinsController.coins)
        // a world only the cloud has is added, and is a change (as a new world from the progress server is); marks of a world not held locally are not taken
        Vars.level = mutableMapOf(0 to 7)
        Vars.levelTile = mutableMapOf(0 to 4)
        val other = SaveDataVersion1()
        other.parse(Kryo(), Input(bytes(true, mapOf(0 to 7, 1000 to 1), mapOf(0 to 4, 1000 to 0))))
        assertTrue(other.apply())
        assertEquals(1, Vars.level[1000])
    }
}

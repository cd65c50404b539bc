/*
 * Save record contract: parse reads from Kryo input and apply applies it, each returning a
 * Boolean.
 */
package com.melsarix.tapandrelax

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input

interface SaveData {
	fun apply(): Boolean
	fun parse(kryo: Kryo, input: Input): Boolean
}

/*
 * Wraps one element of a plist XML tree, where a dict holds alternating key and value children,
 * and reads values out of it. Its parsing helpers turn brace strings and space-separated lists
 * into ints.
 */
package Code

import com.badlogic.gdx.utils.XmlReader

class PlistElement(private val xmlElement: XmlReader.Element, val myKey: String) {
    fun getStringValue(): String? {
        return xmlElement.text
    }

    fun getBoolValue(): Boolean {
        // Plist booleans are empty true or false tags, so the tag name carries the value.
        return xmlElement.name == "true"
    }

    fun get(keyName: String): PlistElement? {
        for (i in 0 until xmlElement.childCount) {
            val childElement = xmlElement.getChild(i)
            if (childElement.name == "key" && childElement.text == keyName) {
                // The value is the sibling right after the matching key element.
                return PlistElement(xmlElement.getChild(i + 1), keyName)
            }
        }

        return null
    }

    fun getChildren(): Array<PlistElement> {
        return Array(xmlElement.childCount / 2) { index ->
            val actualIndex = index * 2
            PlistElement(xmlElement.getChild(actualIndex + 1), xmlElement.getChild(actualIndex).text)
        }
    }

    fun parseIntPair(): Pair<Int, Int> {
        val parts = getStringValue()!!.split(',')
        // For "{12,34}" the parts are "{12" and "34}", which give 12 and 34.
        return Pair(parts[0].substring(1).toInt(), parts[1].substring(0, parts[1].length - 1).toInt())
    }

    fun parseIntDoublePair(): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        val parts = getStringValue()!!.split("},{")

        val firstParts = (parts[0].substring(2)).split(',')
        // For "{{1,2},{3,4}}" the split gives "{{1,2" and "3,4}}". Dropping two characters at each
        // end leaves "1,2" and "3,4".
        val secondParts = (parts[1].substring(0, parts[1].length - 2)).split(',')

        return Pair(Pair(firstParts[0].toInt(), firstParts[1].toInt()), Pair(secondParts[0].toInt(), secondParts[1].toInt()))
    }

    fun parseIntArray(): IntArray {
        val parts = getStringValue()!!.split(' ')
        return parts.map{it.toInt()}.toIntArray()
    }
}

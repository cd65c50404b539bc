/*
 * Sorts a list of SKNode in place by globalZ, then hierarchyIndex, with an iterative quicksort.
 * Ranges of at most eight elements get insertion sort. Larger ranges are split around a
 * median-of-three pivot: the bounds of the larger part go onto a file-level stack, and the smaller
 * part is handled next.
 */
package Code

import RenneNor.SKNode

@JvmName("qsortOf") fun ArrayList<SKNode>.qsort() = qsort(this)

fun qsort(list: ArrayList<SKNode>) {
    var pLeft = 0
    var pRight: Int = list.size - 1
    var p: Int
    var l = pLeft
    var r = pRight
    var sp = -1
    var i: Int
    var j: Int
    var v: SKNode
    var t: SKNode
    // The stack is shared by every call, so it is zeroed before use.
    for (k in stack.indices) stack[k] = 0
    while (true) {
        // r - l <= 7 means at most eight elements. An empty list gives r = -1, so sorting ends
        // here at once.
        if (r - l <= 7) {
            i = l + 1
            while (i <= r) {
                v = list[i]
                j = i - 1
                while (j >= l && compare(list[j], v) > 0) {
                    list[j + 1] = list[j]
                    j--
                }
                j++
                list[j] = v
                i++
            }
            if (sp == -1) break
            r = stack[sp]
            sp--
            l = stack[sp]
            sp--
            continue
        }
        // shr binds looser than +, so this is the midpoint: l = 0, r = 20 gives p = 10.
        p = l + r shr 1
        i = l + 1
        v = list[p]
        list[p] = list[i]
        list[i] = v
        // After these three swaps list[l] <= list[l+1] <= list[r]. list[l+1] becomes the pivot,
        // and the two ends bound the scans below.
        if (compare(list[l], list[r]) > 0) {
            v = list[l]
            list[l] = list[r]
            list[r] = v
        }
        if (compare(list[i], list[r]) > 0) {
            v = list[i]
            list[i] = list[r]
            list[r] = v
        }
        if (compare(list[l], list[i]) > 0) {
            v = list[l]
            list[l] = list[i]
            list[i] = v
        }
        j = r
        v = list[i]
        while (true) {
            i++
            if (compare(list[i], v) >= 0) {
                do {
                    j--
                } while (compare(list[j], v) > 0)
                if (j < i) break
                t = list[i]           // swap list[i] and list[j]
                list[i] = list[j]
                list[j] = t
            }
        }
        list[l + 1] = list[j]
        list[j] = v
        // Pushes the larger part and loops on the smaller, which keeps the stack shallow. For
        // example, l = 0, r = 20, j = 5, i = 6 pushes 6..20 and continues on 0..4.
        if (r - i + 1 >= j - l) {
            stack[++sp] = i
            stack[++sp] = r
            r = j - 1
        } else {
            stack[++sp] = l
            stack[++sp] = j - 1
            l = i
        }
    }
}

private fun compare(a: SKNode, b: SKNode): Int // by globalZ, then by hierarchyIndex
{
    when {
        a.globalZ > b.globalZ -> {
            return 1
        }
        a.globalZ < b.globalZ -> {
            return -1
        }
        else -> {
            when {
                a.hierarchyIndex > b.hierarchyIndex -> {
                    return 1
                }
                a.hierarchyIndex < b.hierarchyIndex -> {
                    return -1
                }
                else -> {
                    return 0
                }
            }
        }
    }
}

private val stack = IntArray(128)

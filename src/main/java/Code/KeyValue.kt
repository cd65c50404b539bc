package Code

/**
 * One entry of a mark set's bonus table, e.g. KeyValue("shields", 5); MarkBonus reads value by key.
 */
class KeyValue(val key: String, val value: Any?)

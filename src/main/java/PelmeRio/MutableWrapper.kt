package PelmeRio

/**
 * A mutable box passed through an event, so a handler can set value for the caller to read back.
 */
class MutableWrapper<T>(var value: T)

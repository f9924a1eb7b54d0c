/*
 * Kotlin alias: Tuple2 is the same Tuple class, not a copy.
 */
package im.yzer.chat.util.legacy

typealias Tuple2<T1, T2> = im.yzer.chat.util.Tuple<T1, T2>

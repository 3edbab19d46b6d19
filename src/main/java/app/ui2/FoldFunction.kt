/*
 * Acts as a two-argument function whose behaviour is chosen by kind. Kind 0 pairs two nullable
 * lists, kind 1 appends a coroutine context element to a comma-separated string, and any other
 * value adds an element to a coroutine context.
 */
package app.ui2

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

internal class FoldFunction(private val kind: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(acc: Any?, elem: Any?): Any? {
        when (kind) {
            0 -> {
                val first = acc as List<*>?
                val second = elem as List<*>?
                return Pair(first, second)
            }
            1 -> {
                // Joining starts from an empty string, so folding X and then Y gives "X" and then
                // "X, Y".
                val joined = acc as String
                val element = elem as CoroutineContext.Element
                return if (joined.isEmpty()) element.toString() else "$joined, $element"
            }
            else -> {
                val context = acc as CoroutineContext
                val element = elem as CoroutineContext.Element
                // Removing the element's key first lets the new element replace an older one with
                // the same key. If acc holds A and an interceptor and elem is A2 with A's key,
                // left ends up empty and the result is interceptor + A2.
                var combined = context.minusKey(element.key)
                if (combined !== EmptyCoroutineContext) {
                    val interceptor = combined[ContinuationInterceptor]
                    combined = if (interceptor == null) {
                        combined + element
                    } else {
                        val left = combined.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            interceptor + element
                        } else {
                            interceptor + (left + element)
                        }
                    }
                } else {
                    combined = element
                }
                return combined
            }
        }
    }
}

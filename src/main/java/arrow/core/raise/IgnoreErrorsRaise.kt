/*
 * Wraps a Raise<N> so that any raised value is dropped and error() is raised on the wrapped Raise
 * instead; the ensure, ensureNotNull and bind helpers raise on false, null or None.
 */
package arrow.core.raise

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

public class IgnoreErrorsRaise<N>(
  private val raise: Raise<N>,
  private val error: () -> N
) : Raise<Any?> {
  @RaiseDSL
  public override fun raise(r: Any?): Nothing = raise.raise(error())

  @RaiseDSL
  public fun ensure(value: Boolean): Unit {
    if (!value) raise(null)
  }

  @RaiseDSL
  public fun <A> ensureNotNull(value: A?): A = value ?: raise(null)

  @RaiseDSL
  public fun <A> A?.bind(): A = this ?: raise(null)

  @RaiseDSL
  public fun <A> Option<A>.bind(): A = when (this) {
    is None -> raise(null)
    is Some -> value
  }
}

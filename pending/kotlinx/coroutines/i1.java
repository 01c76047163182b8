package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * Forwards cancel calls on a CoroutineContext to JobKt__JobKt with the arguments unchanged.
 */
public final class i1 {
   public static final void cancel(CoroutineContext $this$cancel, CancellationException cause) {
      JobKt__JobKt.cancel($this$cancel, cause);
   }

   public static void cancel$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      JobKt__JobKt.cancel$default(context, cause, mask, marker);
   }
}

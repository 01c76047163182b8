package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * Forwards cancel calls on a CoroutineContext to j1 with the arguments unchanged.
 */
public final class i1 {
   public static final void a(CoroutineContext $this$cancel, CancellationException cause) {
      j1.a($this$cancel, cause);
   }

   public static void a(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      j1.a(context, cause, mask, marker);
   }
}

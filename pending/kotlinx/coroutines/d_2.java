package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Static forwarders to e_2 with arguments passed through unchanged. The a variants return a
 * Deferred and the b variants return a Job.
 */
public final class d_2 {
   public static final <T> Deferred<T> a(CoroutineScope $this$async, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
      return e_2.a($this$async, context, start, block);
   }

   /**
    * The mask and marker values go to e_2 as given and are not checked here.
    */
   public static Deferred a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      return e_2.a(scope, context, start, block, mask, marker);
   }

   public static final Job b(CoroutineScope $this$launch, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
      return e_2.b($this$launch, context, start, block);
   }

   public static Job b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      return e_2.b(scope, context, start, block, mask, marker);
   }
}

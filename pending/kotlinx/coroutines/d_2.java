package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Static forwarders to BuildersKt__Builders_commonKt with arguments passed through unchanged. The
 * async variants return a Deferred and the launch variants return a Job.
 */
public final class d_2 {
   public static final <T> Deferred<T> async(CoroutineScope $this$async, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
      return BuildersKt__Builders_commonKt.async($this$async, context, start, block);
   }

   /**
    * The mask and marker values go to BuildersKt__Builders_commonKt as given and are not checked
    * here.
    */
   public static Deferred async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      return BuildersKt__Builders_commonKt.async$default(scope, context, start, block, mask, marker);
   }

   public static final Job launch(CoroutineScope $this$launch, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
      return BuildersKt__Builders_commonKt.launch($this$launch, context, start, block);
   }

   public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
      return BuildersKt__Builders_commonKt.launch$default(scope, context, start, block, mask, marker);
   }
}

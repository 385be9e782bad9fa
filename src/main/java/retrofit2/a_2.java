/*
 * Service-method invokers that turn one invocation's arguments into an HTTP call and then adapt
 * that call to the method's return type. a() builds a new r from the shared request factory, call
 * factory and response converter plus the arguments, then hands it to the subclass's c(). a_3
 * returns whatever its adapter makes of the call. c_2 and b_2 serve suspending methods: they adapt
 * the call, take the continuation from the last argument, and wait on a cancellable continuation
 * that a callback object resumes. The two differ only in which callback they register.
 */
package retrofit2;

import network.callback.c0_2;
import network.callback.f0_2;
import network.callback.i_2;
import network.callback.o_2;
import network.callback.p_2;
import network.callback.q_2;
import network.callback.r;

import javax.annotation.Nullable;

import qm.j_2;

import vm.a0_2;
import vm.e_2;

public abstract class a_2<ResponseT, ReturnT> extends f0_2<ReturnT> {
    /**
     * These three fields are set once and shared by every invocation; a() passes all of them into
     * each new r.
     */
    public final c0_2 a;
    public final e_2.a_2 b;
    public final i_2<a0_2, ResponseT> c;

    public a_2(c0_2 requestFactory, e_2.a_2 callFactory, i_2<a0_2, ResponseT> responseConverter) {
        a = requestFactory;
        b = callFactory;
        c = responseConverter;
    }

    @Override
    @Nullable
    public final ReturnT a(Object[] args) {
        i_2<a0_2, ResponseT> responseConverter = c;
        c0_2 requestFactory = a;
        e_2.a_2 callFactory = b;
        // Each invocation gets its own r, so separate calls share no request state. The cast to
        // ReturnT is unchecked.
        return (ReturnT) c(new r<>(requestFactory, args, callFactory, responseConverter), args);
    }

    @Nullable
    public abstract Object c(r call, Object[] args);

    public static final class a_3<ResponseT, ReturnT> extends a_2<ResponseT, ReturnT> {
        public final bo.c_2<ResponseT, ReturnT> d;

        public a_3(c0_2 requestFactory, e_2.a_2 callFactory, i_2<a0_2, ResponseT> responseConverter, bo.c_2<ResponseT, ReturnT> d) {
            super(requestFactory, callFactory, responseConverter);
            this.d = d;
        }

        @Override
        public final Object c(r call, Object[] args) {
            // The arguments are not used here; the adapter alone decides the return value from the
            // call.
            return d.a(call);
        }
    }

    public static final class c_2<ResponseT> extends a_2<ResponseT, Object> {
        public final bo.c_2<ResponseT, bo.b_2<ResponseT>> d;

        public c_2(c0_2 requestFactory, e_2.a_2 callFactory, i_2<a0_2, ResponseT> responseConverter, bo.c_2<ResponseT, bo.b_2<ResponseT>> d) {
            super(requestFactory, callFactory, responseConverter);
            this.d = d;
        }

        @Override
        public final Object c(r call, Object[] args) {
            // The adapter must yield a bo.b_2 here, or the cast throws before the try block and no
            // exception reaches the continuation.
            bo.b_2 adaptedCall = (bo.b_2) d.a(call);
            // The continuation of a suspend method is its last argument.
            bm.c_2 continuation = (bm.c_2) args[args.length - 1];
            try {
                j_2 cancellable = new j_2<>(1, da.a_2.h(continuation));
                cancellable.v(new KotlinExtensions$awaitResponse$$inlined$suspendCancellableCoroutine$lambda$1(adaptedCall));
                adaptedCall.l(new q_2(cancellable));
                return cancellable.s();
            } catch (Exception exception) {
                // A failure while starting the call goes to KotlinExtensions.a along with the
                // continuation, instead of escaping c() as a plain exception.
                return KotlinExtensions.a(exception, continuation);
            }
        }
    }

    public static final class b_2<ResponseT> extends a_2<ResponseT, Object> {
        public final bo.c_2<ResponseT, bo.b_2<ResponseT>> d;
        public final boolean e;

        public b_2(c0_2 requestFactory, e_2.a_2 callFactory, i_2 responseConverter, bo.c_2 d) {
            super(requestFactory, callFactory, responseConverter);
            this.d = d;
            e = false;
        }

        @Override
        public final Object c(r call, Object[] args) {
            // As in c_2, the cast sits outside the try, so an adapter that returns a different
            // type throws straight to the caller.
            bo.b_2 adaptedCall = (bo.b_2) d.a(call);
            // The continuation of a suspend method is its last argument.
            bm.c_2 continuation = (bm.c_2) args[args.length - 1];
            try {
                Object result;
                if (e) {
                    j_2 cancellable = new j_2<>(1, da.a_2.h(continuation));
                    cancellable.v(new KotlinExtensions$await$$inlined$suspendCancellableCoroutine$lambda$2(adaptedCall));
                    adaptedCall.l(new p_2(cancellable));
                    result = cancellable.s();
                } else {
                    j_2 cancellable = new j_2<>(1, da.a_2.h(continuation));
                    cancellable.v(new KotlinExtensions$await$$inlined$suspendCancellableCoroutine$lambda$1(adaptedCall));
                    adaptedCall.l(new o_2(cancellable));
                    result = cancellable.s();
                }
                return result;
            } catch (Exception exception) {
                // Exceptions from either branch are routed through KotlinExtensions.a with the
                // continuation, the same way as in c_2.
                return KotlinExtensions.a(exception, continuation);
            }
        }
    }
}

/*
 * Operator that turns a stream of Response<T> into their bodies. One stateless shared instance is
 * cast to any type by a, and each call wraps the downstream subscriber in d.
 */
package retrofit2.adapter.rxjava;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

final class c<T> implements Observable.Operator<T, Response<T>> {
    private static final c<Object> a
            = new c<Object>();

    @SuppressWarnings("unchecked")
    static <R> c<R> a() {
        return (c<R>) a;
    }

    c() {
    }

    @Override public Subscriber<? super Response<T>> call(Subscriber<? super T> subscriber) {
        return new d<T>(this, subscriber, subscriber);
    }
}

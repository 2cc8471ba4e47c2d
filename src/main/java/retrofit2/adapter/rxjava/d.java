/*
 * Subscriber between a Response stream and a subscriber of bodies. Completion and errors pass
 * straight through; onNext delegates to a, which unpacks each response.
 */
package retrofit2.adapter.rxjava;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Subscriber 封装类.
 */
class d<T> extends Subscriber<Response<T>> {
    final c b;
    final Subscriber<? super T> a;

    d(c parent, Subscriber<?> subscriber, Subscriber<? super T> downstream) {
        // Passing the downstream subscriber to super shares its subscription list, so
        // unsubscribing one side also unsubscribes the other.
        super(subscriber);
        this.b = parent;
        this.a = downstream;
    }

    @Override
    public void onNext(Response<T> response) {
        this.a(response);
    }

    public void a(Response<T> response) {
        // Only responses whose isSuccessful() is true forward their body(). Any other response becomes an
        // HttpException.
        if (response.isSuccessful()) {
            a.onNext(response.body());
        } else {
            a.onError(new HttpException(response));
        }
    }

    @Override
    public void onCompleted() {
        a.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        a.onError(e);
    }
}

package retrofit2.adapter.rxjava;

import retrofit2.p;

import rx.Subscriber;

/**
 * Subscriber 封装类.
 */
class d<T> extends Subscriber<p<T>> {
    final c b;
    final Subscriber<? super T> a;

    d(c parent, Subscriber<?> subscriber, Subscriber<? super T> downstream) {
        // Passing the subscriber to super shares its subscription list, so unsubscribing
        // downstream also unsubscribes this wrapper.
        super(subscriber);
        this.b = parent;
        this.a = downstream;
    }

    @Override
    public void onNext(p<T> response) {
        this.a(response);
    }

    public void a(p<T> response) {
        // Only responses whose c() is true forward their d() value. Any other response becomes an
        // HttpException.
        if (response.c()) {
            a.onNext(response.d());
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

/*
 * Function that wraps each Response in an e through e.a, so a null response throws
 * NullPointerException.
 */
package retrofit2.adapter.rxjava;

import retrofit2.Response;

import rx.functions.Func1;

class g<T> implements Func1<Response<T>, e<T>> {
    final RxJavaCallAdapter<?> a;

    g(RxJavaCallAdapter<?> factory) {
        this.a = factory;
    }

    @Override
    public e<T> call(Response<T> response) {
        return a(response);
    }

    public e<T> a(Response<T> response) {
        return e.a(response);
    }
}

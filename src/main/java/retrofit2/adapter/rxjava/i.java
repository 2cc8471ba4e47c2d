/*
 * CallAdapter that reuses a delegate's adaptation and turns it into a Single. The delegate's adapt
 * result must be an Observable or the cast throws.
 */
package retrofit2.adapter.rxjava;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Single;

final class i implements retrofit2.CallAdapter<Object, Single<?>> {
    final retrofit2.CallAdapter a;

    i(retrofit2.CallAdapter delegate) {
        this.a = delegate;
    }

    @Override
    public Type responseType() {
        return a.responseType();
    }

    @Override
    public Single<?> adapt(retrofit2.Call<Object> call) {
        return b(call);
    }

    public <R> Single<?> b(retrofit2.Call<R> call) {
        Observable<?> observable = (Observable<?>) a.adapt(call);
        return observable.toSingle();
    }
}

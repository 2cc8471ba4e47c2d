package retrofit2.adapter.rxjava;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Single;

final class i implements retrofit2.c<Single<?>> {
    final retrofit2.c a;

    i(retrofit2.c delegate) {
        this.a = delegate;
    }

    @Override
    public Type a() {
        // The delegate's response type is reported unchanged.
        return a.a();
    }

    @Override
    public <R> Single<?> a(retrofit2.b_2<R> call) {
        return b(call);
    }

    public <R> Single<?> b(retrofit2.b_2<R> call) {
        // The delegate must return an Observable. toSingle() errors if it emits no item or more
        // than one.
        Observable<?> observable = (Observable<?>) a.a(call);
        return observable.toSingle();
    }
}

package retrofit2.adapter.rxjava;

import retrofit2.p;

import rx.functions.Func1;

class g<T> implements Func1<p<T>, e<T>> {
    final RxJavaCallAdapterFactory.c a;

    g(RxJavaCallAdapterFactory.c factory) {
        this.a = factory;
    }

    @Override
    public e<T> call(p<T> response) {
        return a(response);
    }

    /**
     * Every response is wrapped as a result, successful or not. No HttpException is raised here.
     */
    public e<T> a(p<T> response) {
        return e.a(response);
    }
}

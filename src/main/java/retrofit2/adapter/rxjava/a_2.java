/*
 * Adapts a Retrofit call into an RxJava Completable that only reports whether the request
 * succeeded. a builds an a_3, whose adapt wraps the call in the b_2 OnSubscribe and can move
 * subscription onto a scheduler. Each subscription clones the call, registers a hook that cancels
 * the clone on unsubscribe, runs it synchronously, and signals completion or an error only while
 * still subscribed.
 */
package retrofit2.adapter.rxjava;

import java.lang.reflect.Type;

import retrofit2.Response;

import rx.Completable;
import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

final class a_2 {
    static retrofit2.CallAdapter<Object, Completable> a(Scheduler scheduler) {
        return new a_3(scheduler);
    }

    static class a_3 implements retrofit2.CallAdapter<Object, Completable> {
        private final Scheduler a;

        a_3(Scheduler scheduler) {
            this.a = scheduler;
        }

        @Override
        public Type responseType() {
            // The Completable carries no value, so Void is reported as the response type.
            return Void.class;
        }

        @Override
        public Completable adapt(retrofit2.Call<Object> call) {
            Completable completable = Completable.create(new b_2(call));
            // With a null scheduler the request runs on the thread that subscribes.
            if (a != null) {
                return completable.subscribeOn(a);
            }
            return completable;
        }
    }

    static final class b_2 implements Completable.OnSubscribe {
        private final retrofit2.Call<?> a;

        b_2(retrofit2.Call<?> call) {
            this.a = call;
        }

        @Override
        public void call(rx.CompletableSubscriber subscriber) {
            // Each subscriber gets its own clone, because a Retrofit call can be executed only
            // once.
            retrofit2.Call<?> call = this.a.clone();

            // The subscription is handed over before execute, so an unsubscribe during the
            // blocking request cancels this clone.
            Subscription subscription = Subscriptions.create(new retrofit2.adapter.rxjava.b_2(this, call));
            subscriber.onSubscribe(subscription);

            try {
                Response<?> response = call.execute();
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        // A response whose isSuccessful() is false ends the stream with an HttpException
                        // instead of completing.
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable t) {
                // Fatal errors are rethrown; any other failure goes to onError only if the
                // subscriber is still subscribed.
                Exceptions.throwIfFatal(t);
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }
        }
    }
}

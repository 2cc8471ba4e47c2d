package retrofit2.adapter.rxjava;

import rx.functions.Action0;

// Cancels the call when the subscription is unsubscribed.
class b_2 implements Action0 {
    final a_2.b_2 b;
    final retrofit2.Call<?> a;

    b_2(a_2.b_2 parent, retrofit2.Call<?> call) {
        this.b = parent;
        this.a = call;
    }

    /**
     * This runs on whichever thread unsubscribes, which may not be the thread executing the call.
     */
    @Override public void call() {
        a.cancel();
    }
}

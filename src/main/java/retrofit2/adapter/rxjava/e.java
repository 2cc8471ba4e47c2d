/*
 * Holds the outcome of a request as either a Response or a Throwable. Both factories reject null
 * and fill exactly one field, leaving the other one null.
 */
package retrofit2.adapter.rxjava;

import retrofit2.Response;

/**
 * A wrapper object for all possible outcomes of a request.
 */
public final class e<T> {
    public static <T> e<T> a(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        return new e<>(null, error);
    }

    public static <T> e<T> a(Response<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        return new e<>(response, null);
    }

    private final Response<T> a;
    private final Throwable b;

    private e(Response<T> response, Throwable error) {
        this.a = response;
        this.b = error;
    }
}

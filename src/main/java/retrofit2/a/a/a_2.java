package retrofit2.a.a;

import com.google.gson.t;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ak;
import okhttp3.ap;

import retrofit2.d;
import retrofit2.q;

/**
 * A {@linkplain d.a_2 converter} which uses GSON to
 * serialize instances of class T to JSON, and deserialize JSON to instances of class T.
 */
public final class a_2 extends d.a_2 {
    private final com.google.gson.d a;

    /**
     * Create an instance using a default {@link com.google.gson.d} instance for conversion.
     */
    public static a_2 a() {
        return a(new com.google.gson.d());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(com.google.gson.d gson) {
        return new a_2(gson);
    }

    private a_2(com.google.gson.d gson) {
        // Rejecting null here makes a missing gson fail at construction, not at the first
        // conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.a = gson;
    }

    @Override
    public d<ap, ?> a(Type type,
                                                          Annotation[] annotations, q retrofit) {
        // The adapter is looked up once, when the converter is created, and the converter reuses
        // it. The annotations and retrofit arguments are ignored, so every type gets this
        // converter.
        t<?> adapter = a.a(com.google.gson.b.a_2.a(type));
        return new c<>(a, adapter);
    }

    @Override
    public d<?, ak> a(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, q retrofit) {
        // This is the same lookup for the request direction. Both annotation arrays are ignored.
        t<?> adapter = a.a(com.google.gson.b.a_2.a(type));
        return new b_2<>(a, adapter);
    }
}

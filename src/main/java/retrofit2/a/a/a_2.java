package retrofit2.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses GSON to
 * serialize instances of class T to JSON, and deserialize JSON to instances of class T.
 */
public final class a_2 extends Converter.Factory {
    private final Gson a;

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static a_2 a() {
        return a(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(Gson gson) {
        return new a_2(gson);
    }

    private a_2(Gson gson) {
        // Rejecting null here makes a missing gson fail at construction, not at the first
        // conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.a = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when the converter is created, and the converter reuses
        // it. The annotations and retrofit arguments are ignored, so every type gets this
        // converter.
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new c<>(a, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This is the same lookup for the request direction. Both annotation arrays are ignored.
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new b_2<>(a, adapter);
    }
}

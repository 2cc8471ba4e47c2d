package retrofit2.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.t;

import java.io.IOException;

import okhttp3.ap;

import retrofit2.d;

final class c<T> implements d<ap, T> {
    private final com.google.gson.d a;
    private final t<T> b;

    c(com.google.gson.d gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T a(ap value) throws IOException {
        JsonReader jsonReader = a.a(value.f());
        try {
            return b.b(jsonReader);
        } finally {
            value.close();
        }
    }
}

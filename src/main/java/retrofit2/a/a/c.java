/*
 * Turns a response body into T by reading its character stream through a Gson JsonReader and the
 * type adapter.
 */
package retrofit2.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class c<T> implements Converter<ResponseBody, T> {
    private final Gson a;
    private final TypeAdapter<T> b;

    c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = a.newJsonReader(value.charStream());
        try {
            return b.read(jsonReader);
        } finally {
            value.close();
        }
    }
}

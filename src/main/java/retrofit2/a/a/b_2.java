/*
 * Turns a value into a JSON request body. The Gson type adapter writes through a UTF-8 writer into
 * an in-memory okio Buffer, and the buffered bytes become a RequestBody typed application/json;
 * charset=UTF-8.
 */
package retrofit2.a.a;

import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class b_2<T> implements Converter<T, RequestBody> {
    private static final MediaType a = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final Gson c;
    private final TypeAdapter<T> d;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), b);
        JsonWriter jsonWriter = c.newJsonWriter(writer);
        d.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the
        // buffer before this could miss characters still held by the writer.
        jsonWriter.close();
        return RequestBody.create(a, buffer.readByteString());
    }
}

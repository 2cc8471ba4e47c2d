package retrofit2.a.a;

import com.google.gson.stream.JsonWriter;
import com.google.gson.t;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.ad;
import okhttp3.ak;

import okio.e;

import retrofit2.d;

final class b_2<T> implements d<T, ak> {
    /**
     * The charset declared here must match b, the charset the writer encodes with.
     */
    private static final ad a = ad.a("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final com.google.gson.d c;
    private final t<T> d;

    b_2(com.google.gson.d gson, t<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public ak a(T value) throws IOException {
        // The whole value is serialized into memory before the body is created.
        e buffer = new e();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), b);
        JsonWriter jsonWriter = c.a(writer);
        d.a(jsonWriter, value);
        // Closing flushes the writer chain into the buffer. Reading the buffer earlier could miss
        // characters still held by the writer.
        jsonWriter.close();
        return ak.a(a, buffer.o());
    }
}

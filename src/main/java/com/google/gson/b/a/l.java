package com.google.gson.b.a;

import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;
import com.google.gson.u;

import java.io.IOException;

public final class l<T> extends t<T> {
    /**
     * Caches the adapter from b(); stays null until a read without c or a write without b first
     * needs it.
     */
    private t<T> g;
    private final a_2 f = new a_2();
    final com.google.gson.e a;
    private final com.google.gson.i<T> c;
    private final com.google.gson.c.a_2<T> d;
    private final u e;
    private final q<T> b;

    private final class a_2 implements com.google.gson.h, p {
    }

    public l(q<T> serializer, com.google.gson.i<T> deserializer,
            com.google.gson.e gson, com.google.gson.c.a_2<T> typeToken, u skipPast) {
        this.b = serializer;
        this.c = deserializer;
        this.a = gson;
        this.d = typeToken;
        this.e = skipPast;
    }

    @Override
    public T b( JsonReader in) {
        // Without c, reading goes entirely to the adapter from b().
        if (c == null) {
            return b().b(in);
        }

        com.google.gson.j value = com.google.gson.b.k.a(in);
        // When j() is true, null is returned and c is never called.
        if (value.j()) {
            return null;
        }

        return c.a(value, d.b(), f);
    }

    @Override
    public void a( JsonWriter out,  T value) throws IOException {
        // Without b, writing goes entirely to the adapter from b().
        if (b == null) {
            b().a(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            com.google.gson.j tree = b.a(value, d.b(), f);
            com.google.gson.b.k.a(tree, out);
        }
    }

    // Lazily looks up the adapter that would be used if this one were skipped.
    private t<T> b() {
        // The field is read once into a local before the null check.
        t<T> current = g;
        return current != null
                ? current
                : (g = a.a(e, d));
    }
}

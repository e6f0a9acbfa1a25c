package com.google.gson.b.a;

import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;

public final class l<T> extends TypeAdapter<T> {
    /**
     * Caches the adapter from b(); stays null until a read without c or a write without b first
     * needs it.
     */
    private TypeAdapter<T> g;
    private final a_2 f = new a_2();
    final com.google.gson.Gson a;
    private final com.google.gson.JsonDeserializer<T> c;
    private final com.google.gson.reflect.TypeToken<T> d;
    private final TypeAdapterFactory e;
    private final JsonSerializer<T> b;

    private final class a_2 implements com.google.gson.JsonDeserializationContext, JsonSerializationContext {
        @Override
        public com.google.gson.JsonElement serialize(Object src) {
            return a.toJsonTree(src);
        }

        @Override
        public com.google.gson.JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc) {
            return a.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT) {
            return a.fromJson(json, typeOfT);
        }
    }

    public l(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer,
            com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.b = serializer;
        this.c = deserializer;
        this.a = gson;
        this.d = typeToken;
        this.e = skipPast;
    }

    @Override
    public T read( JsonReader in) throws IOException {
        // Without c, reading goes entirely to the adapter from b().
        if (c == null) {
            return b().read(in);
        }

        com.google.gson.JsonElement value = com.google.gson.internal.Streams.parse(in);
        // When isJsonNull() is true, null is returned and c is never called.
        if (value.isJsonNull()) {
            return null;
        }

        return c.deserialize(value, d.getType(), f);
    }

    @Override
    public void write( JsonWriter out,  T value) throws IOException {
        // Without b, writing goes entirely to the adapter from b().
        if (b == null) {
            b().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            com.google.gson.JsonElement tree = b.serialize(value, d.getType(), f);
            com.google.gson.internal.Streams.write(tree, out);
        }
    }

    // Lazily looks up the adapter that would be used if this one were skipped.
    private TypeAdapter<T> b() {
        // The field is read once into a local before the null check.
        TypeAdapter<T> current = g;
        return current != null
                ? current
                : (g = a.getDelegateAdapter(e, d));
    }
}

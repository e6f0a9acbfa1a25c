/*
 * Adapts a user JsonSerializer and JsonDeserializer to Gson's streaming TypeAdapter by going
 * through a JsonElement tree. read parses the stream into a tree and hands it to the deserializer,
 * and write asks the serializer for a tree and streams it out. Whichever hook is null is covered
 * by the adapter Gson would pick with skipPast skipped, which delegate() fetches once and caches.
 * Both hooks receive the same context object, and its calls go back into the owning Gson, so
 * nested values use all of Gson's registered adapters.
 */
package com.google.gson.b.a;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    /**
     * Caches the adapter from delegate(); stays null until a read without a deserializer or a
     * write without a serializer first needs it.
     */
    private TypeAdapter<T> delegate;
    /**
     * One context instance is shared by every read and write. It holds no state apart from its
     * access to the outer gson.
     */
    private final GsonContextImpl context = new GsonContextImpl();
    final Gson gson;
    private final JsonDeserializer<T> deserializer;
    private final TypeToken<T> typeToken;
    /**
     * This is the factory that Gson's delegate lookup passes over, so the lookup in delegate()
     * does not hand back this adapter again.
     */
    private final TypeAdapterFactory skipPast;
    private final JsonSerializer<T> serializer;

    /**
     * Routes the hooks' nested calls back through gson.toJsonTree and gson.fromJson, so nested
     * values are handled like top-level ones.
     */
    private final class GsonContextImpl implements JsonDeserializationContext, JsonSerializationContext {
        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }
    }

    /**
     * Either serializer or deserializer may be null. typeToken supplies the declared Type that is
     * handed to both hooks.
     */
    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
            Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override
    public T read( JsonReader in) throws IOException {
        // Without a deserializer, reading goes entirely to the adapter from delegate().
        if (deserializer == null) {
            return delegate().read(in);
        }

        JsonElement value = Streams.parse(in);
        // When isJsonNull() is true, null is returned and the deserializer is never called.
        if (value.isJsonNull()) {
            return null;
        }

        // Only a non-null tree reaches the deserializer, together with the token's declared type.
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write( JsonWriter out,  T value) throws IOException {
        // Without a serializer, writing goes entirely to the adapter from delegate().
        if (serializer == null) {
            delegate().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
            Streams.write(tree, out);
        }
    }

    // Lazily looks up the adapter that would be used if this one were skipped.
    private TypeAdapter<T> delegate() {
        // The field is read once into a local before the null check.
        TypeAdapter<T> current = delegate;
        // The first call stores the looked-up adapter. Later calls return the stored adapter
        // without asking gson again.
        return current != null
                ? current
                : (delegate = gson.getDelegateAdapter(skipPast, typeToken));
    }
}

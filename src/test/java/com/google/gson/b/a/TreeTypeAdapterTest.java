/*
 * Checks that a TreeTypeAdapter built by a custom factory sends Points through a given
 * JsonSerializer and JsonDeserializer. It also checks that, when both are null, Points are read
 * and written in Gson's usual field form. The gson helper registers the factory, and each test
 * round-trips a Point through fromJson and toJson.
 */
package com.google.gson.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class TreeTypeAdapterTest {

    static class Point {
        int x;
        int y;
    }

    /** A Gson whose Points go through the TreeTypeAdapter with the given serializer and deserializer. */
    static Gson gson(final JsonSerializer<Point> serializer, final JsonDeserializer<Point> deserializer) {
        return new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Only Point gets the tree adapter, and null lets Gson ask its other factories.
                // The factory passes itself as the skip-past factory, so any fallback adapter
                // comes from the factories after it rather than from this one again.
                return type.getRawType() == Point.class
                        ? (TypeAdapter<T>) new TreeTypeAdapter<>(serializer, deserializer, gson, (TypeToken<Point>) type, this) : null;
            }
        }).create();
    }

    @Test
    public void readsThroughTheDeserializerAndWritesThroughTheSerializer() {
        Gson gson = gson((point, type, context) -> new JsonPrimitive(point.x + "," + point.y),
                (json, type, context) -> {
                    Point point = new Point();
                    // "3,4" splits into "3" and "4": x goes back through the context to Gson's int
                    // adapter, while y is parsed directly.
                    String[] parts = json.getAsString().split(",");
                    point.x = context.deserialize(new JsonPrimitive(parts[0]), int.class);
                    point.y = Integer.parseInt(parts[1]);
                    return point;
                });
        Point point = gson.fromJson("\"3,4\"", Point.class);
        assertEquals(3, point.x);
        assertEquals(4, point.y);
        assertEquals("\"3,4\"", gson.toJson(point));
        assertNull(gson.fromJson("null", Point.class));
    }

    @Test
    public void withNeitherTheDelegateAdapterReadsAndWrites() {
        Gson gson = gson(null, null);
        Point point = gson.fromJson("{\"x\":1,\"y\":2}", Point.class);
        assertEquals(2, point.y);
        assertEquals("{\"x\":1,\"y\":2}", gson.toJson(point));
    }
}

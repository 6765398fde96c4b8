// Part of the Firestore stand-in: turns objects into stored values (getters and public fields) and back (setters and public fields).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mapper {
    private Mapper() {
    }

    static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof Blob || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !(value instanceof Double) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Iterable<?>) value) {
                list.add(toValue(item));
            }
            return list;
        }
        return toMap(value);
    }

    static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) object).entrySet()) {
                // Keys are turned into strings, unlike Firestore, which refuses a map whose keys
                // are not strings.
                map.put(String.valueOf(e.getKey()), toValue(e.getValue()));
            }
            return map;
        }
        try {
            for (Method m : object.getClass().getMethods()) {
                String name = m.getName();
                int skip = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (skip == 0 || name.length() == skip || m.getParameterCount() != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property = Character.toLowerCase(name.charAt(skip)) + name.substring(skip + 1);
                Object value = m.invoke(object);
                if (value == null && (m.isAnnotationPresent(ServerTimestamp.class) || marked(object.getClass(), property))) {
                    // The time is this device's clock at the write, unlike Firestore, which fills
                    // the field with the server's time.
                    value = Timestamp.now();
                }
                map.put(property, toValue(value));
            }
            for (Field f : object.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    Object value = f.get(object);
                    map.put(f.getName(), toValue(value == null && f.isAnnotationPresent(ServerTimestamp.class) ? Timestamp.now() : value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass(), e);
        }
        return map;
    }

    private static boolean marked(Class<?> type, String field) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(field).isAnnotationPresent(ServerTimestamp.class);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return false;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String setter = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                boolean done = false;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        m.invoke(object, convert(e.getValue(), m.getGenericParameterTypes()[0]));
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    try {
                        Field f = type.getField(e.getKey());
                        f.set(object, convert(e.getValue(), f.getGenericType()));
                    } catch (NoSuchFieldException ignored) {
                        // Fields the class does not hold are skipped, as Firestore does.
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map a document to " + type, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Type target) {
        Class<?> raw = (Class<?>) (target instanceof ParameterizedType ? ((ParameterizedType) target).getRawType() : target);
        if (value == null) {
            return raw.isPrimitive() ? (raw == boolean.class ? (Object) false : convert(0L, raw)) : null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            // Out-of-range values wrap silently, unlike Firestore, which throws: 3000000000 stored
            // into an int field gives -1294967296.
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            // A number is turned into text for a String target, unlike Firestore, which throws on
            // that conversion.
            if (raw == String.class) return n.toString();
        }
        if (value instanceof Timestamp && raw == Date.class) {
            return ((Timestamp) value).toDate();
        }
        if (value instanceof List && List.class.isAssignableFrom(raw)) {
            Type item = target instanceof ParameterizedType ? ((ParameterizedType) target).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(convert(o, item));
            }
            return list;
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(raw) && raw != Object.class) {
            return toObject((Map<String, Object>) value, raw);
        }
        return value;
    }

    /** Orders two stored values of one kind; null when they cannot be compared. */
    @SuppressWarnings("unchecked")
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Lists, maps, blobs and values of different kinds give null, so whereEqualTo never
        // matches them; Firestore matches equal lists and maps and orders mixed kinds by type.
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return null;
    }
}

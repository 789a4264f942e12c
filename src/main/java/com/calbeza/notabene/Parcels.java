/*
 * Serializes values into Android parcels as a type tag followed by data. writeGeneric and
 * readGeneric send the listed simple types through writeValue; anything else is wrapped in a
 * companion class named by appending "$$Parcelable", which is found and built by reflection.
 * Lists, queues and maps are first placed in ListWrapper, QueueWrapper or MapWrapper, whose
 * companions write the container class, a count and each wrapped element. Every reader must
 * consume fields in exactly the order its matching writer produced them, and unwrap turns a read
 * companion back into its target.
 */
package com.calbeza.notabene;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class which will wrap Generic fields using super classes to allow correct calls to
 * {@link android.os.Parcel#writeParcelable(Parcelable, int)} when the target type is a second
 * level {@link Parcelable} object.
 * <p/>
 * If the targets type is of a simple type then we will simply serialize it using
 * {@link android.os.Parcel#writeValue(Object)}
 */
public final class Parcels {

    /**
     * Tag written instead of a class name for a null value or null container; every reader checks
     * for it first and then reads nothing further for that item.
     */
    private static final String NULL_CLASS_NAME = "null";
    /**
     * Canonical names of the types sent through writeValue instead of a companion; a tag matches
     * only by exact string equality, so a CharSequence such as StringBuilder, tagged with its own
     * name, takes the companion route.
     */
    private static List<String> allowedDeclaredTypes = new ArrayList<String>();
    /**
     * Appended to a class's binary name to find its companion, e.g.
     * com.calbeza.notabene.ListWrapper becomes com.calbeza.notabene.ListWrapper$$Parcelable.
     */
    private static final String WRAPPER_NAME_EXTENSION = "$$Parcelable";

    static {
        allowedDeclaredTypes.add(Boolean.class.getCanonicalName());
        allowedDeclaredTypes.add(Byte.class.getCanonicalName());
        allowedDeclaredTypes.add(Short.class.getCanonicalName());
        allowedDeclaredTypes.add(Integer.class.getCanonicalName());
        allowedDeclaredTypes.add(Long.class.getCanonicalName());
        allowedDeclaredTypes.add(Character.class.getCanonicalName());
        allowedDeclaredTypes.add(Float.class.getCanonicalName());
        allowedDeclaredTypes.add(Double.class.getCanonicalName());
        allowedDeclaredTypes.add(String.class.getCanonicalName());
        allowedDeclaredTypes.add(CharSequence.class.getCanonicalName());
        allowedDeclaredTypes.add(List.class.getCanonicalName());
        allowedDeclaredTypes.add(Map.class.getCanonicalName());
        allowedDeclaredTypes.add(Bundle.class.getCanonicalName());
    }

    private Parcels() {
    } // Disallow public instantiation of this class


    /**
     * Produces the tag that writeGeneric expects: the value's canonical name, e.g.
     * "java.lang.Integer" for 5, or the null tag for null.
     */
    public static String determineDataType(Object value) {
        String dataType;
        if (value != null) {
            Class<?> targetType = value.getClass();
            // Only interfaces declared directly by the value's own class are checked, so ArrayList
            // and HashMap are rejected here, while a class that gets List only through its
            // superclass is not.
            List<Class<?>> interfaces = Arrays.asList(targetType.getInterfaces());
            if (interfaces.contains(Collection.class) || interfaces.contains(List.class) ||
                interfaces.contains(Queue.class) || interfaces.contains(Set.class) ||
                interfaces.contains(Map.class)) {
                throw new RuntimeException("NotaBene does not support Generics fields using Collection/Map classes");
            }
            dataType = targetType.getCanonicalName();
        }
        else {
            dataType = NULL_CLASS_NAME;
        }

        return dataType;
    }


    /**
     * Resolves the companion with Class.forName on the binary name, so nested classes use '$'; a
     * missing companion becomes a RuntimeException.
     */
    static Class<?> getParcelWrapperClass(Class<?> targetType) {
        Class<?> wrapperType;
        try {
            wrapperType = Class.forName(targetType.getName() + WRAPPER_NAME_EXTENSION);
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("Unable to find class. " + targetType.getName() + WRAPPER_NAME_EXTENSION);
        }
        return wrapperType;
    }


    static Constructor<?> getWrapperConstructor(Class<?> clazz, Class<?> targetType) {
        Constructor<?> constructor;
        try {
            // getConstructor finds only a public constructor whose single parameter is exactly
            // targetType, which is how each companion takes its target.
            constructor = clazz.getConstructor(targetType);
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException("Unable to find constructor.");
        }
        return constructor;
    }


    static Object newInstance(Constructor<?> constructor, Object... args) {
        Object instance;
        try {
            instance = constructor.newInstance(args);
        }
        catch (Exception e) {
            // Any reflective failure is rethrown as a RuntimeException that carries only the
            // original message.
            throw new RuntimeException("Unable to instantiate object. " + e.getMessage());
        }
        return instance;
    }


    /**
     * Reads one value written by writeGeneric: the tag first, then nothing for the null tag, a
     * plain value for an allowed type, or otherwise a companion that is unwrapped.
     */
    public static Object readGeneric(android.os.Parcel parcel) {
        Object object = null;
        String className = parcel.readString();
        if (!className.equals(NULL_CLASS_NAME)) {
            if (!allowedDeclaredTypes.contains(className)) {
                Class<?> cls = null;
                try {
                    cls = loadGenericClass(className);
                    // Reads the companion with the loader of the tagged class rather than the
                    // loader of Parcels.
                    Parcelable p = parcel.readParcelable(cls.getClassLoader());
                    object = unwrap(p);
                }
                catch (ClassNotFoundException e) {
                    // When the tagged class cannot be loaded, the entry is still read with this
                    // class's loader and discarded, and null is returned.
                    e.printStackTrace();
                    parcel.readParcelable(Parcels.class.getClassLoader());
                }
            }
            else {
                // Allowed types were written with writeValue, which stores its own type marker, so
                // no class loader is supplied.
                object = parcel.readValue(null);
            }
        }
        return object;
    }

    /**
     * Loads a class by canonical name without initializing it, turning trailing dots into '$'
     * until a nested class resolves.
     */
    private static Class<?> loadGenericClass(String className) throws ClassNotFoundException {
        String name = className;
        while (true) {
            try {
                return Class.forName(name, false, Parcels.class.getClassLoader());
            }
            catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    throw e;
                }
                // Rewrites the last dot as '$' and retries: if "a.B.C" fails, "a.B$C" is tried,
                // then "a$B$C"; once no dot remains, the last ClassNotFoundException propagates.
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    /**
     * Writes the tag the caller passes, normally from determineDataType, then the value in the
     * matching form; the tag must name the value's class, or readGeneric takes the wrong path.
     */
    public static void writeGeneric(android.os.Parcel parcel, String className, int i, Object value) {
        parcel.writeString(className);
        if (!className.equals(NULL_CLASS_NAME)) {
            if (!allowedDeclaredTypes.contains(className)) {
                // value is typed Object here, so the generic wrap overload runs and needs a
                // companion for the value's own runtime class.
                Parcelable p = wrap(value);
                parcel.writeParcelable(p, i);
            }
            else {
                parcel.writeValue(value);
            }
        }
    }

    /**
     * Returns the target held by a companion read from a parcel and replaces container wrappers
     * with their contents, e.g. a ListWrapper companion yields the list itself; null stays null,
     * and an object that is not a TargetProvider fails the cast.
     */
    public static <T> T unwrap(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Object target = ((TargetProvider<T>) parcelable).getTarget();

        if (target instanceof ListWrapper) {
            return (T) ((ListWrapper) target).getList();
        }
        else if (target instanceof MapWrapper) {
            return (T) ((MapWrapper) target).getMap();
        }
        else if (target instanceof QueueWrapper) {
            return (T) ((QueueWrapper) target).getQueue();
        }

        return ((TargetProvider<T>) parcelable).getTarget();
    }


    /**
     * Builds the companion for targetType by passing input to the companion's public
     * single-argument constructor; a missing class or constructor, or a failed instantiation,
     * throws RuntimeException.
     */
    static <T> Parcelable wrap(Class<?> targetType, T input) {
        Parcelable parcelable;
        if (input == null) {
            return null;
        }

        Class<?> wrapperClass = getParcelWrapperClass(targetType);
        Constructor<?> constructor = getWrapperConstructor(wrapperClass, targetType);
        parcelable = (Parcelable) newInstance(constructor, input);

        return parcelable;
    }

    /**
     * The overload is chosen by static type: a list passed as Object lands here and looks for a
     * companion of its own class, such as java.util.ArrayList$$Parcelable, rather than going
     * through ListWrapper.
     */
    public static <T> Parcelable wrap(T input) {
        Parcelable parcelable;
        if (input == null) {
            return null;
        }

        Class<?> targetType = input.getClass();
        parcelable = wrap(targetType, input);

        return parcelable;
    }


    /**
     * Places a list or queue into a container wrapper that records its concrete class, so the
     * reader can recreate the same type, then wraps that wrapper through the generic overload.
     */
    public static Parcelable wrap(Collection input) {
        Parcelable parcelable;
        if (input == null) {
            return null;
        }

        Class<?> targetType = input.getClass();
        Object wrapper;

        // List is tested first, so a LinkedList, which is both a List and a Queue, travels as a
        // ListWrapper; any other Collection, such as a Set, is rejected.
        if (input instanceof List) {
            //noinspection unchecked
            wrapper = new ListWrapper(targetType, (List) input);
        }
        else if (input instanceof Queue) {
            //noinspection unchecked
            wrapper = new QueueWrapper(targetType, (Queue) input);
        }
        else {
            throw new RuntimeException("Unsupported Collection type");
        }

        parcelable = wrap(wrapper);

        return parcelable;
    }


    /**
     * Map form of the Collection overload: a MapWrapper records the concrete map class and is then
     * wrapped into its companion.
     */
    public static Parcelable wrap(Map input) {
        Parcelable parcelable;
        if (input == null) {
            return null;
        }

        Class<?> targetType = input.getClass();
        Object wrapper = new MapWrapper(targetType, input);
        parcelable = wrap(wrapper);

        return parcelable;
    }


    /**
     * Writes the list's canonical class name, or the null tag, so readParceledListTypeData can
     * recreate an empty list of that type before the elements are read.
     */
    public static void writeParceledListTypeData(android.os.Parcel parcel, List list) {
        if (list == null) {
            parcel.writeString(NULL_CLASS_NAME);
        }
        else {
            parcel.writeString(list.getClass().getCanonicalName());
        }
    }


    /**
     * Loads the tagged class with the system class loader and instantiates it through its
     * no-argument constructor.
     */
    public static List readParceledListTypeData(android.os.Parcel parcel) {
        List list;
        String typeData = parcel.readString();
        if (typeData.equals(NULL_CLASS_NAME)) {
            list = null;
        }
        else {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            try {
                Class<?> listType = classLoader.loadClass(typeData);
                if (List.class.isAssignableFrom(listType)) {
                    list = (List) listType.newInstance();
                }
                else {
                    // A non-list class, or one that fails to load or instantiate, falls back to
                    // ArrayList, so elements still arrive in order though the concrete type may
                    // change; only the null tag yields null.
                    list = new ArrayList();
                }
            }
            catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
                list = new ArrayList();
            }
        }
        return list;
    }


    /**
     * The count is read only for a non-null list, mirroring writeParceledList, which writes
     * nothing for null; a count of zero or less adds no elements.
     */
    public static void readParceledList(android.os.Parcel parcel, List list, ClassLoader classLoader) {
        if (list != null) {
            int N = parcel.readInt();
            while (N > 0) {
                Parcelable wrapper = parcel.readParcelable(classLoader);
                // Each element was written as a companion, so it is unwrapped back into its
                // target, or into null for a null element.
                list.add(unwrap(wrapper));
                N--;
            }
        }
    }

    /**
     * Writes the size, then each element as its companion; a null element makes wrap return null,
     * which writeParcelable records as a null entry.
     */
    public static void writeParceledList(android.os.Parcel parcel, int flags, List list) {
        if (list != null) {
            int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                // list.get(i) is typed Object, so each element needs a companion for its own
                // class, even a simple type such as String.
                Parcelable parcelable = wrap(list.get(i));
                parcel.writeParcelable(parcelable, flags);
            }
        }
    }


    /**
     * Queue form of writeParceledListTypeData; records the concrete queue class or the null tag
     * ahead of the elements.
     */
    public static void writeParceledQueueTypeData(android.os.Parcel parcel, Queue queue) {
        if (queue == null) {
            parcel.writeString(NULL_CLASS_NAME);
        }
        else {
            parcel.writeString(queue.getClass().getCanonicalName());
        }
    }


    public static Queue readParceledQueueTypeData(android.os.Parcel parcel) {
        Queue queue;
        String typeData = parcel.readString();
        if (typeData.equals(NULL_CLASS_NAME)) {
            queue = null;
        }
        else {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            try {
                Class<?> queueType = classLoader.loadClass(typeData);
                if (Queue.class.isAssignableFrom(queueType)) {
                    queue = (Queue) queueType.newInstance();
                }
                else {
                    // A non-queue class, or one that fails to load or instantiate, falls back to
                    // ConcurrentLinkedQueue.
                    queue = new ConcurrentLinkedQueue();
                }
            }
            catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
                queue = new ConcurrentLinkedQueue();
            }
        }
        return queue;
    }


    /**
     * Reads the count and adds each unwrapped companion in stream order, and does so only for a
     * non-null queue, matching writeParceledQueue.
     */
    public static void readParceledQueue(android.os.Parcel parcel, Queue queue, ClassLoader classLoader) {
        if (queue != null) {
            int N = parcel.readInt();
            while (N > 0) {
                Parcelable wrapper = parcel.readParcelable(classLoader);
                queue.add(unwrap(wrapper));
                N--;
            }
        }
    }

    public static void writeParceledQueue(android.os.Parcel parcel, int flags, Queue queue) {
        if (queue != null) {
            int size = queue.size();
            parcel.writeInt(size);
            // Queue has no index access, so its elements are copied into an array in iteration
            // order and written from there.
            Object[] objects = queue.toArray();
            for (int i = 0; i < size; i++) {
                Parcelable parcelable = wrap(objects[i]);
                parcel.writeParcelable(parcelable, flags);
            }
        }
    }


    /**
     * Map form of the type writers; records the map's concrete class or the null tag ahead of the
     * entries.
     */
    public static void writeParceledMapTypeData(android.os.Parcel parcel, Map map) {
        if (map == null) {
            parcel.writeString(NULL_CLASS_NAME);
        }
        else {
            parcel.writeString(map.getClass().getCanonicalName());
        }
    }


    public static Map readParceledMapTypeData(android.os.Parcel parcel) {
        Map map;
        String typeData = parcel.readString();
        if (typeData.equals(NULL_CLASS_NAME)) {
            map = null;
        }
        else {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            try {
                Class<?> mapType = classLoader.loadClass(typeData);
                if (Map.class.isAssignableFrom(mapType)) {
                    map = (Map) mapType.newInstance();
                }
                else {
                    // A non-map class, or one that fails to load or instantiate, falls back to
                    // HashMap.
                    map = new HashMap();
                }
            }
            catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
                map = new HashMap();
            }
        }
        return map;
    }


    public static void readParceledMap(android.os.Parcel parcel, Map map, ClassLoader classLoader) {
        if (map != null) {
            // The entry count is read only for a non-null map, matching writeParceledMapInternal,
            // which writes nothing for null.
            readParceledMapInternal(parcel, map, parcel.readInt(), classLoader);
        }
    }

    /**
     * Reads N pairs, each a key written by writeValue followed by a value companion, and puts them
     * into outVal; a later duplicate key overwrites the earlier value.
     */
    static void readParceledMapInternal(android.os.Parcel parcel, Map outVal,
                                        int N, ClassLoader classLoader) {
        while (N > 0) {
            Object key = parcel.readValue(classLoader);
            Parcelable wrapper = parcel.readParcelable(classLoader);
            Object value = unwrap(wrapper);
            //noinspection unchecked
            outVal.put(key, value);
            N--;
        }
    }

    public static void writeParceledMap(android.os.Parcel parcel, int flags, Map map) {
        writeParceledMapInternal(parcel, flags, map);
    }

    /**
     * Writes the entry count, then for each entry the key through writeValue, so keys must be
     * types Parcel.writeValue accepts, and the value as its companion; the raw map from
     * writeParceledMap is accepted whatever its key type.
     */
    static void writeParceledMapInternal(android.os.Parcel parcel, int flags,
                                         Map<String, Object> map) {
        if (map != null) {
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            int N = entries.size();
            parcel.writeInt(N);
            for (Map.Entry<String, Object> entry : entries) {
                parcel.writeValue(entry.getKey());
                Parcelable parcelable = wrap(entry.getValue());
                parcel.writeParcelable(parcelable, flags);
            }
        }
    }
}

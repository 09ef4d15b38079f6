package parceling;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Writes and reads the class-wide values a class declares (static, non-final, non-transient fields
 * of a primitive or String type, e.g. default sizes), in name order, so a parcel carries them to the
 * receiving process.
 */
public final class ParcelFields {
    private ParcelFields() {
    }

    public static void writeFields(Class<?> owner, Parcel dest) {
        try {
            for (Field field : fields(owner)) {
                dest.writeValue(field.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void readFields(Class<?> owner, Parcel in) {
        try {
            for (Field field : fields(owner)) {
                field.set(null, in.readValue(owner.getClassLoader()));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ArrayList<Field> fields(Class<?> owner) {
        ArrayList<Field> result = new ArrayList<>();
        for (Field field : owner.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            boolean simple = field.getType().isPrimitive() || field.getType() == String.class;
            if (simple && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        result.sort(Comparator.comparing(Field::getName));
        return result;
    }
}

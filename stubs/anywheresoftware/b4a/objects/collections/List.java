// Stand-in for anywheresoftware.b4a.objects.collections.List of the app runtime.
package anywheresoftware.b4a.objects.collections;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {

    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Set(int index, Object item) {
        getObject().set(index, item);
    }

    public void Clear() {
        getObject().clear();
    }

    public int getSize() {
        return getObject().size();
    }

    public int IndexOf(Object item) {
        return getObject().indexOf(item);
    }

    /** Sorts records by their public field of that name; records with equal values keep their order. */
    @SuppressWarnings("unchecked")
    public void SortType(String fieldName, boolean ascending) throws NoSuchFieldException {
        if (getSize() == 0)
            return;
        Field f = Get(0).getClass().getField(fieldName);
        Comparator<Object> byField = Comparator.comparing(o -> {
            try {
                return (Comparable<Object>) f.get(o);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        getObject().sort(ascending ? byField : byField.reversed());
    }
}

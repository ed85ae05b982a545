/*
 * Stand-in for ru.noties:listeners (ru.noties.listeners.Listeners), which no registry serves: a list of
 * listeners with create, add, remove and begin (a snapshot to iterate, so a listener may unsubscribe
 * while being notified).
 */
package ru.noties.listeners;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Listeners<T> {

    @NonNull
    public static <T> Listeners<T> create(int initialCapacity) {
        return new Listeners<>(initialCapacity);
    }

    private final List<T> list;

    private Listeners(int initialCapacity) {
        this.list = new ArrayList<>(initialCapacity);
    }

    public void add(@NonNull T listener) {
        list.add(listener);
    }

    public void remove(@NonNull T listener) {
        list.remove(listener);
    }

    @NonNull
    public Iterable<T> begin() {
        return new ArrayList<>(list);
    }
}

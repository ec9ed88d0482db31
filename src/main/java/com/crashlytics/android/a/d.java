package com.crashlytics.android.a;

import java.util.Map;

public abstract class d<T extends d> {

    final e b = new e(20, 100, a.a.a.a.c_2.h());
    final c_2 c = new c_2(b);

    public T a(String key, String value) {
        c.a(key, value);

        // Returns this as T so chained calls keep the subclass type.
        return (T) this;
    }

    Map<String, Object> b() {
        return c.b;
    }

}

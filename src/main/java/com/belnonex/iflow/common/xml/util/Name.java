/*
 * Interns tag names: create hands back one shared Name per distinct string, held for good in a
 * static map, so equal names are also the same object, while equals and hashCode still compare the
 * text.
 */
package com.belnonex.iflow.common.xml.util;

import java.util.concurrent.ConcurrentHashMap;

/** An interned XML tag name; case is kept exactly as given. */
public final class Name
{
    private static final ConcurrentHashMap<String, Name> names = new ConcurrentHashMap<>();
    private final String name;

    private Name(String name) { this.name = name; }

    public static Name create(String name)
    {
        return names.computeIfAbsent(name, Name::new);
    }

    public String getName() { return name; }

    public String toString() { return name; }

    public boolean equals(Object o) { return o instanceof Name && ((Name) o).name.equals(name); }

    public int hashCode() { return name.hashCode(); }
}

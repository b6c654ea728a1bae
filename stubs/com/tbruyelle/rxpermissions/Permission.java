// Stand-in for RxPermissions 0.9 for RxJava 1 (not served here): written from this project's callers.
package com.tbruyelle.rxpermissions;

/**
 * One permission and whether the host grants it.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}

/*
 * A named event carrying an optional payload object and two integer arguments for observers;
 * matches compares the name exactly and is false when the name is null.
 */
package com.lanvotec.notification;

public class AppEvent {
    public String name;
    public Object data;
    public int arg1;
    public int arg2;

    public AppEvent(String name) {
        this.name = name;
    }

    public boolean matches(String eventName) {
        return name != null && name.equals(eventName);
    }

    @Override
    public String toString() {
        return "AppEvent{" + name + ", data=" + data + ", arg1=" + arg1 + ", arg2=" + arg2 + "}";
    }
}

/*
 * Response envelope adding a typed data payload, read through getObject.
 */
package net.velnelin.network;

public class BaseObjectType<T> extends BaseHeader {

    public T data;

    public T getObject() {
        return data;
    }

}

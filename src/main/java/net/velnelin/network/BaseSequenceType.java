/*
 * Server answer whose payload is a list of T, alongside the header fields it inherits.
 */
package net.velnelin.network;

import java.util.List;

public class BaseSequenceType<T> extends BaseHeader {

    public List<T> data;

    public List<T> getList() {
        return data;
    }

    /**
     * -1 when the answer holds no list.
     */
    public int getSize() {
        return data == null ? -1 : data.size();
    }

}

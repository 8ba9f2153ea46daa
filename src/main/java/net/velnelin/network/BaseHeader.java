/*
 * Common response envelope: a success flag and a server message.
 */
package net.velnelin.network;

public class BaseHeader {

    public boolean state;
    public String message;

}

// Stand-in for the chat SDK's connection listener: told when the chat service connects or drops.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}

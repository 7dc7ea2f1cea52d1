/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.RootWidget, which is not served: the
 * container of the engine's input box, shown and hidden by the input delegate.
 */
package org.cocos2dx.lib;

public interface RootWidget {
    void show();

    void hide();
}

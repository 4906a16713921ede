// Stand-in for the Egret runtime's interface type (engine not served): a named call from the game.
package org.egret.egretframeworknative.engine;

public interface IRuntimeInterface {
    void callback(String message);
}

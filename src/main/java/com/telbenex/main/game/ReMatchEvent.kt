/*
 * Wraps one mutable type string, with no other state or behaviour.
 */
package com.telbenex.main.game

class ReMatchEvent(var type: String) {
}

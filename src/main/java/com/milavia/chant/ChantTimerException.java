/*
 * Unchecked exception that ChantTimer throws when a command arrives in a state that does not allow
 * it.
 */
package com.milavia.chant;

class ChantTimerException extends IllegalStateException {
    ChantTimerException(String s) {
        super(s);
    }
}

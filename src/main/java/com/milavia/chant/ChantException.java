/*
 * Unchecked IllegalStateException type for chant-package errors, carrying only a message.
 */
package com.milavia.chant;

class ChantException extends IllegalStateException {

    ChantException(String s) {
        super(s);
    }
}

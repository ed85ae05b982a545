/*
 * Two chanting speeds. FAST makes the service speed up the sound track and, while sound is on, use
 * the fast daimoku rate.
 */
package com.milavia.chant;

public enum ChantSpeed {
    NORMAL,
    FAST
}

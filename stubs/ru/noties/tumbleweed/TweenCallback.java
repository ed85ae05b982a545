// Stand-in for ru.noties.tumbleweed.TweenCallback (the tumbleweed tweening library): told of a
// tween's events; the one event sent is END (4), when an iteration of the tween completes.
package ru.noties.tumbleweed;

public interface TweenCallback {

    int END = 4;

    void onEvent(int type, BaseTween<?> source);
}

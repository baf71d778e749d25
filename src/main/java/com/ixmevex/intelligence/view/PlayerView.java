/*
 * Extends BaseView with player callbacks for playing a URL by play type, errors and info, seeking,
 * and the player's start, pause, stop, reset and release.
 */
package com.ixmevex.intelligence.view;

public interface PlayerView extends BaseView {
    void playUrl(String url, int playType);
    void showPlayerError(String message);
    void showPlayerInfo(String message);
    void seekPlayer(int position);
    void resetPlayer();
    void startPlayer();
    void pausePlayer();
    void stop();
    void releasePlayer();
}

// Stand-in for the YouTube Android player (com.google.android.youtube.player.YouTubePlayer).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void setShowFullscreenButton(boolean show);

    void loadVideo(String videoId);

    void play();
}

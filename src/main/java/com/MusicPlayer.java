/*
 * Plays one looping MIDI resource at a time through a single Player that is created lazily and
 * released by stop. play walks the player from its current state up to started, with endless
 * looping; stop closes it and drops the reference so the next play builds a new one. setVolume
 * acts only on an existing player.
 */
package com;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    private Player player;
    private String[] midiPaths = {
            "/0.mid", "/1.mid", "/2.mid", "/3.mid", "/4.mid",
            "/5.mid", "/6.mid", "/7.mid", "/8.mid",
            "/7.mid", "/10.mid", "/11.mid", "/12.mid"
    };

    /**
     * The track index is used only when no player exists, so switching tracks needs stop() first.
     * A player that is already started is left as it is, and a null from createPlayer makes this
     * do nothing.
     */
    public final void play(int trackIndex) {
        if (player == null) {
            player = createPlayer(midiPaths[trackIndex]);
        }
        if (player != null) {
            try {
                if (player.getState() == Player.UNREALIZED) {
                    player.realize();
                    player.prefetch();
                    player.setLoopCount(-1);
                    player.start();
                } else if (player.getState() == Player.REALIZED) {
                    player.prefetch();
                    player.setLoopCount(-1);
                    player.start();
                } else if (player.getState() == Player.PREFETCHED) {
                    player.setLoopCount(-1);
                    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        if (player != null) {
            if (player.getState() != Player.CLOSED) {
                player.close();
            }
            if (player.getState() == Player.CLOSED) {
                player = null;
            }
        }
    }

    private Player createPlayer(String resourcePath) {
        Player midiPlayer = null;
        try {
            midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return midiPlayer;
    }

    /**
     * The level follows VolumeControl's 0 to 100 scale.
     */
    public final void setVolume(int level) {
        if (player == null) {
            return;
        }
        VolumeControl control;
        if ((control = (VolumeControl) player.getControl("VolumeControl")) != null) {
            control.setLevel(level);
        }
    }
}

/*
 * Reads every MIDI resource into memory when constructed, then plays tracks through the MIDP
 * Player API. play only records a pending request. servicePending must be called repeatedly: it
 * releases any current player, builds a new one from the cached bytes and starts it. It also
 * handles stopRequested by releasing the player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

    private Player player;
    private String trackPaths[] =
    {
        "/audio/titulo.mid",
        "/audio/scan.mid",
        "/audio/grito.mid",
        "/audio/grito1.mid"

    };
    private byte trackData[][];
    /**
     * currentTrack is -2 whenever no player has been started since the last release.
     */
    private int trackCount,
            currentTrack = -2,
            requestedTrack;
    private boolean pending = false,
            loopRequested;
    boolean stopRequested = false;

    public MidiPlayer() {
        trackCount = trackPaths.length;

        loadTracks();
    }

    /**
     * Reads each path in 40-byte chunks into trackData; an exception outside the read call ends
     * loading, and the remaining tracks' entries stay null.
     */
    private void loadTracks() {
        trackData = new byte[trackCount][];
        try {
            int bytesRead;

            for (int i = 0; i < trackCount; i++) {
                InputStream input = ComoSeraMiBebeMIDlet.myMIDlet.getClass().getResourceAsStream(trackPaths[i]);

                ByteArrayOutputStream output = new ByteArrayOutputStream();

                bytesRead = 0;

                byte buffer[] = new byte[40];

                while (bytesRead != -1) {
                    Thread.yield();
                    for (int j = 0; j < buffer.length; j++) {
                        buffer[j] = 0;
                    }

                    try {
                        // If a read throws, bytesRead keeps its last value and the loop continues.
                        bytesRead = input.read(buffer, 0, buffer.length);
                    } catch (Exception e) {
                    }

                    if (bytesRead != -1) {
                        output.write(buffer, 0, bytesRead);
                    } else {
                        break;
                    }
                }
                input.close();

                trackData[i] = output.toByteArray();
            }
           
        } catch (Exception e) {
        }
    }

    /**
     * A play call has no effect until this runs; the stop request is handled first, so a stop and
     * a new request in the same pass still start the new track.
     */
    public final void servicePending() {
        if (stopRequested) {
            release();//deallocate
            stopRequested = false;
        }

        if (pending) {
            pending = false;

            final int id = requestedTrack;

            // The request is cleared before this check, so with soundOption 1 or an id outside the
            // loaded range it is dropped rather than kept.
            if (GameScreen.soundOption != 1
                    && id >= 0
                    && id < trackCount) {
                if (player != null) {
                    release();
                }

                openTrack(id);

                try {
                    if (player != null) {
                        // Track 0 always loops without end (loop count -1); other tracks loop only
                        // when play asked for repeat.
                        if (id == 0 || loopRequested) {
                            loopRequested = false;
                            player.setLoopCount(-1);
                        }

                        if (player.getState() != Player.PREFETCHED) {
                            player.prefetch();
                        }
                        player.start();

                        // Set only after start succeeds, so a failed open or start leaves it at
                        // -2.
                        currentTrack = id;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void openTrack(final int id) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(trackData[id]);
            // A new Player is built from the cached bytes each time, so a track can play again
            // without reading the resource again.
            player = Manager.createPlayer(inputStream, "audio/midi");
            player.realize();
            if (player.getState() != Player.REALIZED) {
                Thread.yield();
            }
            inputStream.close();
        } catch (Exception e) {
        }
    }

    public final void play(final int id) {
        play(id, false);
    }

    public final void play(final int id, final boolean repeat) {
        // Example: play(0, true) while track 0 is current does nothing, so looping music is not
        // restarted; id -1 is ignored, and a newer request overwrites one not yet serviced.
        if (!(id == currentTrack && repeat)) {
            if (id != -1) {
                pending = true;
                requestedTrack = id;
                loopRequested = repeat;
            }
        }
    }

    /**
     * Steps the player down from STARTED to PREFETCHED, REALIZED and then CLOSED, checking its
     * state between steps; on an exception it closes the player directly, and finally always
     * clears the reference.
     */
    public final void release() {
        currentTrack = -2;

        if (player != null) {

            try {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                    if (player.getState() != Player.PREFETCHED) {
                        Thread.yield();
                    }
                }

                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                    if (player.getState() != Player.REALIZED) {
                        Thread.yield();
                    }
                }

                if (player.getState() == Player.REALIZED
                        || player.getState() == Player.UNREALIZED) {
                    player.close();
                    if (player.getState() != Player.CLOSED) {
                        Thread.yield();
                    }
                }

            } catch (Exception e) {
                if (player != null) {
                    player.close();
                }
            } finally {
                if (player != null) {
                    player = null;
                }
            }
        }
    }
}

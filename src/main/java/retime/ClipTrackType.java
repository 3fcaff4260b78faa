package retime;

/** Which track a retimed clip is on: the main track, a PiP layer or an audio track. */
public enum ClipTrackType {
    MASTER,
    PIP,
    AUDIO
}

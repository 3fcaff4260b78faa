package com.torletro.media;

/**
 * Result of a decoding step.
 */
public enum DecodeStatus {
    /**
     * Outcome of one decode step; callers branch on it to feed input, grow buffers or retry.
     */
    PROCESS_OK,
    REQUIRE_ALLOCATE_OUTPUT_BUFFER,
    NEED_MORE_INPUT_DATA,
    TRY_AGAIN_LATER,
    ERROR_UNKOWN;
}

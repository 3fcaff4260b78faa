package com.torletro.util;

/**
 * Receives the outcome of a long task: its progress while it runs, then either its result or its
 * error.
 */
public interface ProgressCallback<Result, Progress, Error> {
    void progress(Progress progress);

    void complete(Result result);

    void error(Error error);
}

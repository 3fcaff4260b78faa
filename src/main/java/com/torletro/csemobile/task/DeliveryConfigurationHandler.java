package com.torletro.csemobile.task;

import com.torletro.csemobile.DeliveryConfiguration;

import tasks.BaseRequestTask;

/**
 * Request handler that carries the drm delivery configuration of a license request task.
 */
public final class DeliveryConfigurationHandler implements BaseRequestTask.Handler {
    public final DeliveryConfiguration config;

    public DeliveryConfigurationHandler(DeliveryConfiguration config) {
        this.config = config;
    }
}

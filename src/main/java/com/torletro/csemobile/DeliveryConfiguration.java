package com.torletro.csemobile;

/**
 * Drm delivery configuration that a license acquisition task is built with.
 */
public class DeliveryConfiguration {
}

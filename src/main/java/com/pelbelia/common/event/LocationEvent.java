package com.pelbelia.common.event;

/**
 * Posted on EventBus when a location fix is stored in CommonAppConfig.
 */
public class LocationEvent {
}

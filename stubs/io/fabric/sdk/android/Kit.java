package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit, the unit that Fabric.with starts.
 */
public abstract class Kit {
}

package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting service's kit type, which no registry here serves. A kit is
 * something that Fabric.with starts; this one does nothing.
 */
public abstract class Kit {
}

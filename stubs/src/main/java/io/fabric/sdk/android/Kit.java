// Stand-in for Fabric's Kit (io.fabric.sdk.android): the common type of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for Fabric's Kit type (Fabric SDK), which can't be had here: the common type of the
// kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for the bridge class of the elmetia dex (the dex can't be had): DexLoader.loadDex
// loads it by name through the dex class loader, which finds it here through its parent.
package com.elmetia.bridge;

public class ElmeTia {
}

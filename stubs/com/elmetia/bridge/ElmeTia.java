package com.elmetia.bridge;

public class ElmeTia {
}

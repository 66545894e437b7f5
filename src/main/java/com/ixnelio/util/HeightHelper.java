package com.ixnelio.util;

/**
 * Height helper of the profile editor; the editor only holds an instance.
 */
public class HeightHelper {
}

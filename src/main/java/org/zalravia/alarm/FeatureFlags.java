/*
 * Holds one compile-time boolean switch, set to true.
 */
package org.zalravia.alarm;

public final class FeatureFlags {
    public static final boolean FEATURE_ENABLED = true;
}

/* Stand-in for Fabric (not served here): starts its kits once. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /** The first call starts its kits; later calls return that same instance. */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) kit.start(fabric);
        }
        return singleton;
    }

    public static class Builder {
        private final List<Kit> kits = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        /** Only the real SDK's own logging depends on it. */
        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() { return new Fabric(kits); }
    }
}

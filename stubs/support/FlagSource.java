// Stand-in for the device's flag service, which does not exist here: current() gives the default
// flag values.
package support;

public final class FlagSource {

    public static final FlagSource INSTANCE = new FlagSource();

    private final Flags defaults = new Flags(0L, false, false, false);

    public Flags current() {
        return defaults;
    }

    public static final class Flags {

        private final long adsValue;
        private final boolean commonValue;
        private final boolean mediaValue;
        private final boolean singletonValue;

        Flags(long adsValue, boolean commonValue, boolean mediaValue, boolean singletonValue) {
            this.adsValue = adsValue;
            this.commonValue = commonValue;
            this.mediaValue = mediaValue;
            this.singletonValue = singletonValue;
        }

        public long adsValue() {
            return adsValue;
        }

        public boolean commonValue() {
            return commonValue;
        }

        public boolean mediaValue() {
            return mediaValue;
        }

        public boolean singletonValue() {
            return singletonValue;
        }
    }
}

package me.yokeyword.fragmentation;

/**
 * Stand-in for the Fragmentation library's global settings (the library is not served by any
 * registry). The stack view mode says how a debug build would show the fragment stack
 * (BUBBLE: a floating button); the app turns on no debug mode, so it is only kept.
 */
public class Fragmentation {

    public static final int BUBBLE = 2;

    private static volatile Fragmentation sDefault;

    private final int mMode;

    private Fragmentation(FragmentationBuilder builder) {
        mMode = builder.mMode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private int mMode;

        public FragmentationBuilder stackViewMode(int mode) {
            mMode = mode;
            return this;
        }

        public Fragmentation install() {
            sDefault = new Fragmentation(this);
            return sDefault;
        }
    }
}

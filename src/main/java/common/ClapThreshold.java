package common;

/**
 * Sizes of the clap loads: the first load reads at most FIRST_TIME claps.
 */
public enum ClapThreshold {
    FIRST_TIME(20);

    /**
     * The number of claps a load reads: 20 for FIRST_TIME.
     */
    public final int value;

    ClapThreshold(int value) {
        this.value = value;
    }
}

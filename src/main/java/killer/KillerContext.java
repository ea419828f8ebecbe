package killer;

public class KillerContext {

    /** true while a hot script update runs */
    public static volatile boolean updating;
}

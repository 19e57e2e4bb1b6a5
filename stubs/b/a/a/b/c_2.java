/*
 * Stores a's argument in strength unchanged.
 */
package b.a.a.b;

/**
 * Stand-in for an EZFilter effect (see b.a.a.b_2). It draws nothing; it keeps its strength.
 */
public class c_2 extends d_2 {

    /** Touch flag shared by every effect: 1 while the finger is up in touch mode, else 0. */
    public static int H;

    /** Strength, 0 to 1. */
    public float strength;

    public void a(float strength) {
        this.strength = strength;
    }
}

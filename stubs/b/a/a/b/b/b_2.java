/*
 * Declares only a scale-type enum and two view hooks.
 */
package b.a.a.b.b;

/**
 * Stand-in for the view side of EZFilter (see b.a.a.b_2): a view a pipeline is joined to.
 */
public interface b_2 {

    enum a_2 {
        CENTER_CROP,
        FIT_CENTER
    }

    void setScaleType(a_2 scaleType);

    void a(int rotation);
}

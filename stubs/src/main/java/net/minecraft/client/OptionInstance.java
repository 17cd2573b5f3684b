// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

/** One option value. */
public final class OptionInstance<T> {
    private T value;

    /** Host constructor: the option's starting value. */
    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    /** Lets the host change the option (e.g. particles to MINIMAL). */
    public void set(T value) {
        this.value = value;
    }
}

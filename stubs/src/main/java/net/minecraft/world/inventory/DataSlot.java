// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

/** An int a menu keeps in step with the client (the anvil's cost). */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() { return value; }

            @Override
            public void set(int value) { this.value = value; }
        };
    }
}

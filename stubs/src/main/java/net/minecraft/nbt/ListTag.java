// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type; the type is that of the first element added. */
public class ListTag implements Tag {
    final List<Tag> list = new ArrayList<>();
    byte type;

    @Override
    public byte getId() { return 9; }

    /** Refuses an element of another type than the list's. */
    public boolean add(Tag tag) {
        if (list.isEmpty()) type = tag.getId();
        else if (tag.getId() != type) return false;
        return list.add(tag);
    }

    public int size() { return list.size(); }

    /** The string at the index, or "" when it is no string. */
    public String getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag s ? s.value() : "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && list.equals(tag.list);
    }

    @Override
    public int hashCode() { return list.hashCode(); }
}

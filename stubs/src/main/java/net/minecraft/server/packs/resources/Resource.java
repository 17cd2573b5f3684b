// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** One file of one pack (a folder or a jar's root). */
public class Resource {
    private final Path file;

    /** Host constructor: the file inside its pack. */
    public Resource(Path file) {
        this.file = file;
    }

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }
}

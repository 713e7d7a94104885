/*
 * A JUnit rule that copies stubs/data into a fresh temporary directory before each test, serves
 * the copy with ReplacementServer and stops the server afterwards. read and write take paths
 * relative to that copy, so a test can change what the server returns without touching the sample.
 */
package fr.galmevan.legorafi;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import server.ReplacementServer;

/**
 * Runs the servers' replacement on a copy of the sample data, which a test may change.
 */
public class ServerRule extends ExternalResource {

    public Path data;
    public ReplacementServer server;

    @Override
    protected void before() throws IOException {
        data = Files.createTempDirectory("data");
        Path sample = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(sample)) {
            // Files.walk yields a directory before its contents, so each directory exists before
            // files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(sample.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        server = ReplacementServer.start(data.toFile());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String read(String path) throws IOException {
        return new String(Files.readAllBytes(data.resolve(path)), StandardCharsets.UTF_8);
    }

    public void write(String path, String content) throws IOException {
        Files.write(data.resolve(path), content.getBytes(StandardCharsets.UTF_8));
    }
}

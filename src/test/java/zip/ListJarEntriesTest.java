/*
 * Builds a fresh temporary tree before each test (two jars at different depths plus a plain text
 * file), then runs ListJarEntries in a separate JVM and checks what it prints. Each test goes
 * through run, which folds sorted stdout lines, the whole stderr text and the exit status into one
 * list, so a single assertEquals covers all three.
 */
package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs ListJarEntries.main in a child JVM, as its users do. */
public class ListJarEntriesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String root;
    private String nested;
    private String upper;

    @Before
    public void makeJars() throws Exception
    {
        root = tmp.getRoot().getAbsolutePath();
        nested = jar("a/b/one.jar", "zip/Foo.class", "zip/Bar.class");
        upper = jar("LIB.JAR", "lib/FooUtil.class", "lib/readme.txt");
        // Foo.txt matches "Foo" by name yet is not a jar, and the expected output for "Foo" has no
        // line for it.
        Files.write(tmp.newFile("Foo.txt").toPath(), "Foo".getBytes());
    }

    private String jar(String path, String... entries) throws Exception
    {
        File file = new File(root, path);
        // This is needed for "a/b/one.jar"; for LIB.JAR the parent is the existing root, so mkdirs
        // just returns false.
        file.getParentFile().mkdirs();
        try(JarOutputStream out = new JarOutputStream(new FileOutputStream(file)))
        {
            for(String entry : entries)
                out.putNextEntry(new ZipEntry(entry));
        }
        return file.getAbsolutePath();
    }

    /** Runs the tool; returns its sorted stdout lines, then stderr and the exit status. */
    private List<String> run(String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            ListJarEntries.class.getName()));
        command.addAll(Arrays.asList(args));
        File out = tmp.newFile(), err = tmp.newFile();
        // Sending output to files rather than pipes keeps a chatty child from blocking on a full
        // buffer while waitFor waits.
        int status = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start().waitFor();
        List<String> lines = new ArrayList<String>(Files.readAllLines(out.toPath()));
        // Sorting removes any dependence on directory walk order, e.g. "lib/FooUtil.class IN ..."
        // always precedes "zip/Foo.class IN ...".
        Collections.sort(lines);
        lines.add(new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8));
        lines.add(String.valueOf(status));
        return lines;
    }

    @Test
    public void searchIsCaseSensitive() throws Exception
    {
        assertEquals(Arrays.asList("lib/FooUtil.class IN " + upper, "zip/Foo.class IN " + nested, "", "0"),
            run(root, "Foo"));
        // With no match the list holds only empty stderr "" and status "0".
        assertEquals(Arrays.asList("", "0"), run(root, "foo"));
    }

    @Test
    public void dashIMatchesAnyCaseAndPrintsRealCase() throws Exception
    {
        assertEquals(Arrays.asList("lib/FooUtil.class IN " + upper, "zip/Foo.class IN " + nested, "", "0"),
            run("-i", root, "fOO"));
    }

    @Test
    public void badCommandLinePrintsUsageAndExits255() throws Exception
    {
        // The cases are a missing search string, an undeclared option and a repeated -i.
        for(String[] args : new String[][] {{root}, {"-x", root, "Foo"}, {"-i", "-i", root, "Foo"}})
        {
            List<String> result = run(args);
            // Size 2 means stdout was empty, so the usage text must arrive on stderr.
            assertEquals(2, result.size());
            assertTrue(result.get(0), result.get(0).startsWith("Usage: zip.ListJarEntries [-i] <root dir>"));
            assertEquals("255", result.get(1));
        }
    }

    @Test
    public void jarThatIsNoZipIsSkipped() throws Exception
    {
        File bad = tmp.newFile("bad.jar");
        Files.write(bad.toPath(), "not a zip".getBytes());
        assertEquals(Arrays.asList("zip/Bar.class IN " + nested,
            "Error occurred opening file " + bad.getAbsolutePath() + " - skipping" + System.lineSeparator(), "0"),
            run(root, "Bar"));
        File locked = new File(jar("a/locked.jar", "zip/Bar.class"));
        // If permissions cannot be dropped, or the user still reads the file, this check is
        // skipped.
        if(locked.setReadable(false, false) && !locked.canRead()) // root reads it anyway
            assertEquals(Arrays.asList("zip/Bar.class IN " + nested, "Error occurred opening file " + locked
                + " - skipping" + System.lineSeparator(), "0"), run(root + "/a", "Bar"));
    }
}

/*
 * Runs Tokenizer's command-line entry point on a temporary input folder and compares the files it
 * writes, calls tokenize directly on one string, and checks the message expected on standard error
 * when the input directory does not exist.
 */
package eu.renravo.stanfordcorenlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TokenizerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesEachFileOneSentenceALine() throws Exception {
        File in = tmp.newFolder("in");
        FileUtils.writeStringToFile(new File(in, "a.txt"), "Hello world. It's raining, isn't it?", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(in, "b.txt"), "Dr. Smith went home. He slept.", StandardCharsets.UTF_8);
        // The empty subfolder must not produce an output entry; only the two text files are
        // expected in out.
        new File(in, "sub").mkdir();
        File out = new File(tmp.getRoot(), "out");

        Tokenizer.main(new String[] {"-i", in.getPath(), "-o", out.getPath()});

        String[] written = out.list();
        // File.list gives no guaranteed order, so sort before comparing.
        Arrays.sort(written);
        assertEquals(Arrays.asList("a.txt", "b.txt"), Arrays.asList(written));
        assertEquals("Hello world .\nIt 's raining , is n't it ?",
                FileUtils.readFileToString(new File(out, "a.txt"), StandardCharsets.UTF_8));
        // The abbreviation keeps its period as one token, while sentence-final periods are split
        // off.
        assertEquals("Dr. Smith went home .\nHe slept .",
                FileUtils.readFileToString(new File(out, "b.txt"), StandardCharsets.UTF_8));
    }

    @Test
    public void tokenizeKeepsAllTokensOnOneLine() {
        // Unlike main's output, the two sentences here are joined by a space rather than a
        // newline.
        assertEquals("Hello world . He slept .", new Tokenizer().tokenize("Hello world. He slept."));
    }

    @Test
    public void mainReportsMissingInputDirectory() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            Tokenizer.main(new String[] {"-i", new File(tmp.getRoot(), "missing").getPath()});
        } finally {
            // Restoring in finally keeps later tests from writing into the buffer if main throws.
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Could not read from input directory"));
    }
}

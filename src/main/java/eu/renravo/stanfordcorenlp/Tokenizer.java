/*
 * Tokenizes every regular file in an input directory and writes the result, one sentence per line
 * with tokens separated by spaces, to a file of the same name in an output directory. Each
 * Tokenizer builds two CoreNLP pipelines once, one that also splits sentences and one that only
 * tokenizes; main uses only the splitting one. Files are read whole as UTF-8 and processed one at
 * a time in listing order.
 */
package eu.renravo.stanfordcorenlp;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Collectors;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.annotation.Arg;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.tuple.Pair;

public class Tokenizer {

    /**
     * Needs the ssplit annotator so that SentencesAnnotation is filled in for
     * tokenizeAndSentenceSplit.
     */
    protected StanfordCoreNLP pipelineWithSS;

    protected StanfordCoreNLP pipelineWithoutSS;

    public Tokenizer() {
        Properties props1 = new Properties();
        props1.setProperty("annotators", "tokenize, ssplit");
        pipelineWithSS = new StanfordCoreNLP(props1);

        Properties props2 = new Properties();
        props2.setProperty("annotators", "tokenize");
        pipelineWithoutSS = new StanfordCoreNLP(props2);
    }

    /**
     * Joins the tokens of each sentence with single spaces and the sentences with newlines, so an
     * input of two sentences yields two lines.
     */
    public String tokenizeAndSentenceSplit(String input) {
        Annotation annotation = new Annotation(input);
        pipelineWithSS.annotate(annotation);

        return annotation.get(CoreAnnotations.SentencesAnnotation.class).stream()
                .map(s -> s.get(CoreAnnotations.TokensAnnotation.class).stream()
                        .map(t -> t.get(CoreAnnotations.TextAnnotation.class))
                        .collect(Collectors.joining(" ")))
                .collect(Collectors.joining("\n"));
    }

    /**
     * Joins all tokens of the text with single spaces, so sentence boundaries and the input's line
     * breaks are not kept.
     */
    public String tokenize(String input) {
        Annotation annotation = new Annotation(input);
        pipelineWithoutSS.annotate(annotation);

        return annotation.get(CoreAnnotations.TokensAnnotation.class).stream()
                .map(ann -> ann.get(CoreAnnotations.TextAnnotation.class))
                .collect(Collectors.joining(" "));
    }

    /**
     * argparse4j fills these fields by matching each dest name to the option's destination.
     */
    private static class Params {
        @Arg(dest = "input_dir")
        public String inDirPath;
        @Arg(dest = "output_dir")
        public String outDirpath;
    }

    public static void main(String[] args) {
        ArgumentParser parser = ArgumentParsers.newArgumentParser("stanford-corenlp-tokenizer-wrapper")
                .description("Converts Mediawiki dumps to text.");
        parser.addArgument("-i", "--input-dir").required(true)
                .help("Path of the input text files directory.");
        // The default "out" is relative, so it resolves against the working directory.
        parser.addArgument("-o", "--output-dir")
                .help("Path of the output text files directory.")
                .setDefault("out");

        Params params = new Params();
        try {
            parser.parseArgs(args, params);
        } catch (ArgumentParserException ex) {
            System.err.println("Could not parse arguments: " + ex.getMessage());
            System.exit(1);
        }

        final Tokenizer tokenizer = new Tokenizer();
        try {
            // Files.list does not descend into subdirectories, and the filter drops them.
            Files.list(Paths.get(params.inDirPath))
                    .filter(Files::isRegularFile)
                    .map(Path::toFile)
                    .map(f -> {
                        try {
                            return Pair.of(f.getName(), FileUtils.readFileToString(f, StandardCharsets.UTF_8));
                        } catch (IOException readException) {
                            System.err.println("Could not read input text file: " + readException.getLocalizedMessage());
                            // This exception is not an IOException, so the handler below does not
                            // catch it; one unreadable file ends the whole run.
                            throw new UncheckedIOException(readException);
                        }
                    })
                    .forEach(p -> {
                        String text = tokenizer.tokenizeAndSentenceSplit(p.getRight());
                        try {
                            // Commons IO creates missing parent directories and overwrites an
                            // existing file; a failed write is only logged, and the loop moves on
                            // to the next file.
                            FileUtils.writeStringToFile(Paths.get(params.outDirpath, p.getLeft()).toFile(), text, StandardCharsets.UTF_8);
                        } catch (IOException writeException) {
                            System.err.println("Could not write output text file: " + writeException.getLocalizedMessage());
                        }
                    });
        } catch (IOException ex) {
            // Reached only when the input directory itself cannot be listed.
            System.err.println("Could not read from input directory: " + ex.getLocalizedMessage());
        }

    }
}

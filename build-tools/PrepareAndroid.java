/*
 * Prepares Android libraries and resources so plain Java tooling can compile and test the app. The
 * two classpath lists are read first, and each AAR is unpacked into its own folder. Its class jars
 * are then spread into the class output directories. Only compile-scope AARs add their res folders
 * and their R packages, and these feed one aapt call at the end. That call writes R.java for the
 * app and for every extra package, along with the packaged resources. The directory layout comes
 * from the first argument, and aapt is found on the PATH.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: unpacks every AAR named in target/aar-compile.txt
 * and target/aar-test.txt (written by dependency:build-classpath), puts their classes on the
 * class path (target/classes, test-only ones in target/test-classes), then runs aapt once to make
 * R.java and the resource table (target/resources.ap_) that Robolectric reads.
 * Arguments: the target folder, the framework-res.apk that aapt links against.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String framework = args[1];
        Path aarRoot = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<String> compileAars = readPaths(target.resolve("aar-compile.txt"));
        List<String> testAars = readPaths(target.resolve("aar-test.txt"));
        // Insertion order is kept and duplicates are dropped, so an AAR on both lists appears
        // once, in its compile position, and is handled as compile scope.
        Set<String> all = new LinkedHashSet<>(compileAars);
        all.addAll(testAars);

        List<Path> resDirs = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        int index = 0;
        for (String aar : all) {
            boolean compile = compileAars.contains(aar);
            // The running index keeps two AARs with the same file name apart. For example, the
            // third AAR, /repo/foo.aar, unpacks to aars/2-foo.aar.
            Path dir = aarRoot.resolve(index++ + "-" + Paths.get(aar).getFileName());
            unzip(Paths.get(aar), dir);
            // Test-only classes go to test-classes, so they stay off the main class path while
            // tests can still load them.
            Path out = compile ? classes : testClasses;
            Path classesJar = dir.resolve("classes.jar");
            if (Files.exists(classesJar)) {
                unzip(classesJar, out);
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> jars = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        if (jar.toString().endsWith(".jar")) {
                            unzip(jar, out);
                        }
                    }
                }
            }
            // Test-scope AARs contribute classes only; their resources and R packages never reach
            // aapt.
            if (!compile) {
                continue;
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An R class is generated only when the AAR declares a manifest package and ships a
            // non-empty R.txt. The com.parse package is never added.
            if (pkg != null && !pkg.equals("com.parse") && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                extraPackages.add(pkg);
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -f overwrites earlier output and -m writes R.java under package folders in -J. With
        // several -S folders, aapt lets the leftmost take precedence, so the app's own res wins
        // over every AAR. --auto-add-overlay lets the later folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-I", framework,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", "src/main/res"));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with colons; for example, a.b and c.d become a.b:c.d.
            cmd.add(String.join(":", extraPackages));
        }
        // inheritIO sends aapt's output to the build log. waitFor blocks until aapt exits, and a
        // non-zero exit fails the build with the full command line.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }
    }

    private static List<String> readPaths(Path file) throws IOException {
        List<String> paths = new ArrayList<>();
        if (Files.exists(file)) {
            // A missing file gives an empty list. Otherwise the trailing newline is trimmed and
            // the text is split on the platform path separator, which is colon on Unix and
            // semicolon on Windows.
            for (String p : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!p.isBlank()) {
                    paths.add(p.trim());
                }
            }
        }
        return paths;
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." match anywhere in the manifest text, or null if there is
        // none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Entry names resolve against dir, so a class jar keeps its package folder layout under the
     * output directory.
     */
    private static void unzip(Path zip, Path dir) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                Path out = dir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // ZipInputStream only delivers the current entry's bytes. REPLACE_EXISTING
                    // lets a later jar overwrite a same-named entry from an earlier one and lets
                    // reruns succeed.
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

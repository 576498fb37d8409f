// Build step run by the pom (maven-antrun-plugin), from the project's root:
//   java build/Android.java <target dir> <framework-res.apk>
// Unpacks the AARs that maven-dependency-plugin copied to <target>/aars (their classes go to
// <target>/classes, where kotlinc, javac and surefire see them), runs Debian's aapt for R.java and
// the resources package that Robolectric loads, and builds the native-lib stand-in with gcc.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Android {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath(), classes = target.resolve("classes");
        Path root = Paths.get("").toAbsolutePath();
        // aapt scans -S directories left to right and the first match wins, so the app's own
        // src/main/res, listed first, overrides any library resource of the same name. -m with -J
        // writes R.java into its package directory, and --auto-add-overlay adds resources found
        // only in later directories.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the order of the library -S directories, and so which library wins a clash
        // between libraries. It also fixes which copy of a duplicated class is unpacked last,
        // whatever order the file system lists them in.
        Arrays.sort(aars);
        for (File aar : aars) {
            Path dir = target.resolve("aar").resolve(aar.getName().replace(".aar", ""));
            unzip(aar.toPath(), dir);
            for (Path jar : jars(dir)) unzip(jar, classes);
            File res = dir.resolve("res").toFile();
            // Only a res directory with at least one entry is passed to aapt.
            if (res.isDirectory() && res.list().length > 0) Collections.addAll(aapt, "-S", res.getPath());
            File rTxt = dir.resolve("R.txt").toFile();
            // File.length() is 0 for a missing file too, so only archives with a non-empty R.txt
            // add their manifest package. aapt then writes an R class for each such package as
            // well, with the merged ids.
            if (rTxt.length() > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(gen);
        if (new File("src/main/assets").isDirectory()) Collections.addAll(aapt, "-A", "src/main/assets");
        // Packages are joined with ':' as --extra-packages expects. -F writes the compiled
        // resources and manifest to resources.ap_, the file the properties below point Robolectric
        // at.
        Collections.addAll(aapt, "--extra-packages", String.join(":", packages), "-J", gen.toString(), "-F", apk.toString());
        run(aapt);

        // Robolectric reads com/android/tools/test_config.properties from the test classpath, so
        // it goes under test-classes. It names the manifest, the packaged resources and the
        // package whose R class the tests use.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.renrotec.gkbangalimillionairequizapp\n");
        Files.createDirectories(target.resolve("tmp"));

        Path jdk = Paths.get(System.getProperty("java.home"));
        Files.createDirectories(target.resolve("native"));
        // The JDK's include and include/linux directories hold jni.h and its platform header. The
        // C file thus compiles against the JNI of the JDK running this build, and -shared -fPIC
        // yield a loadable library.
        run(List.of("gcc", "-shared", "-fPIC", "-I" + jdk.resolve("include"), "-I" + jdk.resolve("include/linux"),
                "stubs/native-lib.c", "-o", target.resolve("native/libnative-lib.so").toString()));
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                libs.forEach(jars::add);
            }
        }
        return jars;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Directories are made from file paths as needed. META-INF entries (manifests,
                // signature files) are dropped, so merged jars don't carry each other's. An entry
                // whose normalized path leaves dir, such as one starting with ../, is skipped
                // rather than written outside it.
                if (e.isDirectory() || e.getName().startsWith("META-INF") || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only to the end of the current entry, so each file gets exactly
                // its entry's bytes.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends the tool's output to the build log; a nonzero exit throws, failing main
        // and so the antrun step.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}

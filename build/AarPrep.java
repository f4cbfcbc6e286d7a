import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by the pom (single-file program, `java build/AarPrep.java ...`).
 * Maven puts no AAR on a class path, so this unpacks the AARs that copy-dependencies left in
 * target/aars/{main,test}, copies their classes (classes.jar and libs/*.jar) into
 * target/classes or target/test-classes, and for "main" runs Debian's aapt over the app's
 * resources and the libraries' resources: R.java for the app and each library package into
 * target/generated-sources/r, and the resource apk target/resources.ap_ that Robolectric loads.
 *
 * Usage: main TARGET MANIFEST RES_DIR FRAMEWORK_APK | test TARGET
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        String mode = args[0];
        Path target = Paths.get(args[1]);
        Path classes = target.resolve(mode.equals("main") ? "classes" : "test-classes");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Path aars = target.resolve("aars").resolve(mode);
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(aars)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            ds.forEach(files::add);
        }
        Collections.sort(files);
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) copyClasses(jar, classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path j : ds) copyClasses(j, classes);
            }
            Path res = dir.resolve("res");
            Path rtxt = dir.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) resDirs.add(res);
            boolean hasSymbols = Files.exists(rtxt) ? Files.size(rtxt) > 0 : hasRes;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (hasSymbols && pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
        if (!mode.equals("main")) return;

        Path rOut = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", args[2], "-I", args[4], "-S", args[3]));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        cmd.add("-J"); cmd.add(rOut.toString());
        cmd.add("-F"); cmd.add(target.resolve("resources.ap_").toString());
        Files.write(rOut.resolve("aapt-command.txt"), String.join(" ", cmd).getBytes());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        String text = new String(Files.readAllBytes(manifest), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a jar's classes and kotlin_module / services entries, leaving out its manifest and signatures. */
    static void copyClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
                Path out = classes.resolve(n).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

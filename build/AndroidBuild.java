/*
 * Unpacks every AAR found under target/aar/<scope>. Its jars go into the classes or test-classes
 * folder, and its res/ tree goes into a per-AAR folder under target/aapt. The non-test res trees
 * and src/main/res are each compiled into an aapt2 archive, and all of them are linked once
 * against the framework APK, which yields target/resources.ap_ and the R sources. Package names
 * read from the AAR manifests go to the link so that R classes are made for those packages too.
 * Each external tool goes through run, which aborts the build on a non-zero exit.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (java build/AndroidBuild.java BASEDIR [TARGET]):
 * unpacks the AARs that copy-dependencies left in target/aar (classes onto the class path),
 * makes R and the packaged resources with Debian's aapt2, writes Robolectric's
 * test_config.properties and makes the stand-in server's self-signed certificate and trust store.
 */
public class AndroidBuild {
    /**
     * Given to aapt2 link with -I so that app resources can refer to framework attributes and
     * styles.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Made absolute because these paths are written into test_config.properties and handed to
        // external tools, where a relative path would depend on their working directory.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = args.length > 1 ? Path.of(args[1]) : base.resolve("target");
        Path work = target.resolve("aapt");
        // Clearing the work folder first keeps files left over from an earlier run, or from an AAR
        // that was since removed, out of the res trees that get compiled.
        deleteTree(work);
        Files.createDirectories(work);
        List<String> extraPackages = new ArrayList<>();
        List<Path> flats = new ArrayList<>();
        // The test scope unpacks jars into test-classes, but its resources are neither compiled
        // nor linked, and its packages are not collected.
        for (String scope : new String[] {"compile", "runtime", "test"}) {
            File[] aars = target.resolve("aar").resolve(scope).toFile().listFiles();
            if (aars == null) continue;
            // listFiles has no defined order, so sorting keeps the -R order and the
            // --extra-packages order stable between runs.
            Arrays.sort(aars);
            Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            for (File aar : aars) {
                // Only a trailing .aar is stripped, so "lib-1.0.aar" gives the folder res-lib-1.0
                // and the archive lib-1.0.zip.
                String name = aar.getName().replaceAll("\\.aar$", "");
                Path res = work.resolve("res-" + name);
                try (ZipFile zip = new ZipFile(aar)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry e = entries.nextElement();
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { unzip(in, classes); }
                        } else if (n.startsWith("res/") && !e.isDirectory()) {
                            // Dropping the leading "res/" maps res/values/x.xml to
                            // res-<name>/values/x.xml, the folder layout that aapt2 compile --dir
                            // reads.
                            copy(zip.getInputStream(e), res.resolve(n.substring(4)));
                        }
                    }
                    ZipEntry rtxt = zip.getEntry("R.txt");
                    // Only AARs with a non-empty R.txt add a package. An unknown entry size reads
                    // as -1 and is treated like an empty one.
                    if (!scope.equals("test") && rtxt != null && rtxt.getSize() > 0) {
                        String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                        // Takes the first package="..." attribute in the manifest text.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) extraPackages.add(m.group(1));
                    }
                }
                // An AAR with no res/ files never got a folder, so it gets no archive either.
                if (!scope.equals("test") && Files.isDirectory(res)) {
                    flats.add(compile(res, work.resolve(name + ".zip")));
                }
            }
        }
        // The app's archive is added last, and aapt2 gives a conflicting resource from a later -R
        // precedence, so app resources override library ones.
        flats.add(compile(base.resolve("src/main/res"), work.resolve("app.zip")));

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // --auto-add-overlay lets the -R archives define resources that nothing earlier declared.
        // Without it, aapt2 rejects new resources in overlays.
        List<String> link = new ArrayList<>(Arrays.asList("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "--java", rDir.toString(), "--auto-add-overlay", "--no-version-vectors",
                "-A", base.resolve("src/main/assets").toString()));
        if (!extraPackages.isEmpty()) {
            link.add("--extra-packages");
            // aapt2 expects the package list separated by colons, for example "a.b:c.d".
            link.add(String.join(":", extraPackages));
        }
        for (Path flat : flats) {
            link.add("-R");
            link.add(flat.toString());
        }
        run(link);

        // Written into test-classes so that the file is found on the test class path under
        // com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.si.ambajitemple\n").getBytes(StandardCharsets.UTF_8));

        // Runs last. It does nothing when target/standin.p12 already exists.
        makeTrustStore(base, target);
    }

    /** A self-signed certificate for every host in stubs/hosts, in target/standin.p12, trusted by target/truststore.p12. */
    static void makeTrustStore(Path base, Path target) throws Exception {
        Path keyStore = target.resolve("standin.p12");
        // The key, the certificate and the trust store are only remade after target/standin.p12 is
        // removed, so an existing trust store keeps matching the existing key.
        if (Files.exists(keyStore)) return;
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String line : Files.readAllLines(base.resolve("stubs/hosts"))) {
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length && !parts[0].startsWith("#"); i++) san.append(",dns:").append(parts[i]);
        }
        Path cert = target.resolve("standin.cer");
        Path trust = target.resolve("truststore.p12");
        // The old certificate and trust store are removed so that the export and import start
        // fresh instead of meeting an existing file or alias.
        Files.deleteIfExists(cert);
        Files.deleteIfExists(trust);
        // The order is fixed: generate the key pair, export its certificate, then import that
        // certificate into the trust store.
        run(Arrays.asList("keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", "changeit", "-keypass", "changeit"));
        run(Arrays.asList("keytool", "-exportcert", "-alias", "standin", "-keystore", keyStore.toString(),
                "-storepass", "changeit", "-file", cert.toString()));
        run(Arrays.asList("keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                "-storetype", "PKCS12", "-keystore", trust.toString(), "-storepass", "changeit"));
    }

    static Path compile(Path resDir, Path out) throws Exception {
        run(Arrays.asList("aapt2", "compile", "--dir", resDir.toString(), "-o", out.toString()));
        return out;
    }

    static void run(List<String> command) throws Exception {
        // inheritIO sends the tool's output to the build log. waitFor blocks until the tool exits.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        // Each entry is read directly from the stream. Files.copy stops at the end of the current
        // entry, so the loop moves on to the next one.
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(zin, dir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> walk = Files.walk(dir)) {
            // Reverse order puts every path before its parent directory, so files are deleted
            // before the folders that hold them.
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}

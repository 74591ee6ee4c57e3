// Build step for the AARs Maven copies to target/aar-in: rewrites those compiled against the old support library
// (android.support.*) to AndroidX with the served Jetifier, as Android's own build does, then unpacks each one:
// its classes (classes.jar, libs/*.jar) into the class output, its res/ for aapt. Writes res-dirs.txt (aapt -S
// arguments) and packages.txt (the --extra-packages list: every AAR package that has resources).
// Arguments: <aar-in dir> <work dir> <classes dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Aars {
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]), work = new File(args[1]), classes = new File(args[2]);
        File jetified = new File(work, "jetified");
        jetified.mkdirs();
        Set<FileMapping> files = new LinkedHashSet<>();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : aars) {
            files.add(new FileMapping(aar, new File(jetified, aar.getName())));
        }
        // Forward mode, not rewriting the support library itself, falling back for unknown types.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(files, true, false);

        StringBuilder resDirs = new StringBuilder();
        List<String> packages = new ArrayList<>();
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : aars) {
            File name = new File(work, aar.getName().replace(".aar", ""));
            try (ZipFile zip = new ZipFile(new File(jetified, aar.getName()))) {
                boolean hasRes = false;
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream s = zip.getInputStream(e)) {
                            unjar(s, classes.toPath());
                        }
                    } else if (n.startsWith("res/")) {
                        hasRes = true;
                        Path target = name.toPath().resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream s = zip.getInputStream(e)) {
                            Files.copy(s, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                        if (n.startsWith("res/values")) {
                            // aapt (unlike aapt2) refuses a format on a framework attribute inside a styleable.
                            String xml = Files.readString(target);
                            Files.writeString(target, xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:"));
                        }
                    }
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (hasRes && manifest != null) {
                    String xml = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = packagePattern.matcher(xml);
                    if (m.find()) packages.add(m.group(1));
                    resDirs.append(" -S ").append(new File(name, "res").getAbsolutePath());
                }
            }
        }
        Files.writeString(new File(work, "res-dirs.txt").toPath(), resDirs.toString().trim());
        Files.writeString(new File(work, "packages.txt").toPath(), String.join(":", packages));
    }

    private static void unjar(InputStream jar, Path classes) throws Exception {
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path target = classes.resolve(e.getName());
            Files.createDirectories(target.getParent());
            Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

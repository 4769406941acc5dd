/*
 * A Robolectric shadow for DexFile, so that ARouter.init can list classes on the host. The
 * constructors do nothing, so no file is opened. entries() walks every class-path folder and
 * returns each .class file as a dotted class name, and close() has nothing to release.
 */
package app.testing;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

/**
 * The host's part of what a device does for ARouter.init: a device lists the APK's dex entries,
 * which Robolectric can't read, so this lists the class names found in the class-path folders.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        // getResources("") yields the class-path roots; jar roots are skipped below, so only
        // folder roots are walked.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                // Each path is made relative to its root, the 6-character ".class" is cut off and
                // separators become dots, so a/b/C.class gives a.b.C.
                files.map(root::relativize).map(Path::toString)
                        .filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}

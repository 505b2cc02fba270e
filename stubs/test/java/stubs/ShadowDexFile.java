/*
 * Robolectric shadow standing in for dalvik.system.DexFile, whose native code does not run on the
 * JVM (and whose path there would be the resource apk). It lists the names of the classes in the
 * directory or jar that holds the app's compiled classes, which is what the app scans for its
 * controls. Named in src/test/resources/robolectric.properties.
 */
package stubs;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

@Implements(DexFile.class)
public class ShadowDexFile {
    private final List<String> classNames = new ArrayList<>();

    /**
     * The fileName argument is ignored, unlike the real DexFile, which opens that file; here the
     * names come from the directory or jar that loaded the application class, so entries() lists
     * those classes instead of a dex file's.
     */
    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        String self = DCSVirtualCockpitApplication.class.getName().replace('.', '/') + ".class";
        String location = ClassLoader.getSystemResource(self).toString();
        location = location.substring(0, location.length() - self.length());
        File code;
        try {
            code = new File(new URI(location.startsWith("jar:") ? location.substring(4, location.length() - 2) : location));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        if (code.isDirectory()) {
            Path root = code.toPath();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(path -> root.relativize(path).toString()).forEach(this::add);
            }
        } else {
            try (JarFile jar = new JarFile(code)) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    add(entry.getName());
                }
            }
        }
    }

    private void add(String path) {
        if (path.endsWith(".class")) {
            classNames.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.').replace('/', '.'));
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames);
    }
}

package cftcard.launcher;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Equinox with every bundle jar of a folder and runs the cftcard.operator application,
 * then exits with its code (EclipseStarter.main would keep the JVM alive after the workbench
 * closes).
 *
 * java -Dcftcard.bundles=DIR -Dcftcard.configuration=DIR -cp launcher.jar:org.eclipse.osgi.jar
 * cftcard.launcher.Main [eclipse arguments]
 */
public final class Main {

	/** The bundles that must be started, with their start levels; the others are only installed. */
	private static final Map<String, String> START = Map.of("org.eclipse.equinox.common", "@2:start",
			"org.apache.felix.scr", "@2:start", "org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@start");

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		Path bundles = Paths.get(System.getProperty("cftcard.bundles", "launcher/target/bundles")).toAbsolutePath();
		Path configuration = Paths.get(System.getProperty("cftcard.configuration", "run/configuration")).toAbsolutePath();
		writeConfigIni(bundles, configuration);
		if (System.getProperty("osgi.compatibility.bootdelegation") == null) {
			System.setProperty("osgi.compatibility.bootdelegation", "false");
		}
		List<String> eclipseArgs = new ArrayList<String>(List.of("-configuration", configuration.toUri().toString()));
		eclipseArgs.addAll(List.of(args));
		Object result = EclipseStarter.run(eclipseArgs.toArray(new String[0]), null);
		System.exit(result instanceof Integer ? (Integer) result : 13);
	}

	private static void writeConfigIni(Path bundles, Path configuration) throws IOException {
		List<String> entries;
		try (Stream<Path> jars = Files.list(bundles)) {
			entries = jars.map(Path::getFileName).map(Path::toString).filter(n -> n.endsWith(".jar"))
					.filter(n -> !n.matches("org\\.eclipse\\.osgi-\\d.*")).sorted()
					.map(n -> "reference:file:" + bundles.resolve(n)
							+ START.getOrDefault(n.replaceFirst("-\\d[^-]*(-SNAPSHOT)?\\.jar$", ""), ""))
					.collect(Collectors.toList());
		}
		Files.createDirectories(configuration);
		try (Writer w = Files.newBufferedWriter(configuration.resolve("config.ini"), StandardCharsets.ISO_8859_1)) {
			w.write("osgi.bundles=" + String.join(",\\\n  ", entries) + "\n");
			w.write("osgi.bundles.defaultStartLevel=4\n");
			w.write("eclipse.application=cftcard.operator.application\n");
		}
	}
}

#!/usr/bin/env bash
# Starts the Management Pack Explorer in an Eclipse 4.34 workbench assembled from Maven Central:
# builds the plug-in, copies the workbench bundles (this module's dependencies) into target/workbench/plugins,
# wraps the plain jars the workbench needs as OSGi bundles, writes config.ini with this folder as a plug-in,
# and starts Equinox. With no DISPLAY it starts Xvfb on a free display for the run (printed at start).
# Workspace: $MPE_WORKSPACE (default target/workbench/workspace).
set -euo pipefail
cd "$(dirname "$0")"
MPE="$(pwd)"
WB="$MPE/target/workbench"
WORKSPACE="${MPE_WORKSPACE:-$WB/workspace}"

# Debian packages the workbench needs (GTK, a virtual display, screenshots and input for trying it)
missing=()
for p in xvfb libgtk-3-0 imagemagick xdotool dbus-x11; do
  dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p")
done
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi

# The plug-in's classes and the workbench bundles
rm -rf "$WB/plugins" "$WB/configuration"
mvn -B -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime \
  -DexcludeArtifactIds=org.eclipse.jdt.launching.macosx,commons-logging,animal-sniffer-annotations \
  -DoutputDirectory="$WB/plugins"
# What a management pack project's lib/ gets (resources/lib, copied by MPProject)
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
  -Dartifact=ant-contrib:ant-contrib:1.0b3 -DoutputDirectory="$MPE/resources/lib"

# Plain jars the workbench requires, wrapped as bundles: artifact name -> Bundle-SymbolicName[;export version]
python3 - "$WB/plugins" <<'EOF'
import os, re, sys, zipfile
WRAP = {
    'batik-css': 'org.apache.batik.css', 'batik-util': 'org.apache.batik.util',
    'batik-i18n': 'org.apache.batik.i18n', 'batik-constants': 'org.apache.batik.constants',
    'batik-shared-resources': 'org.apache.batik.shared.resources', 'xmlgraphics-commons': 'org.apache.xmlgraphics',
    'xml-apis-ext': 'org.w3c.css.sac;1.3.0', 'commonmark': 'org.commonmark',
    'commonmark-ext-gfm-tables': 'org.commonmark-gfm-tables', 'commons-jxpath': 'org.apache.commons.jxpath',
    # for org.eclipse.jdt.junit.runtime, which org.eclipse.ant.ui (the Build action's Ant launch) needs
    'junit': 'org.junit', 'hamcrest-core': 'org.hamcrest.core',
}

def fold(line):
    data, out = line.encode(), []
    while len(data) > 72:
        cut = 72 if not out else 71
        while (data[cut] & 0xC0) == 0x80:  # keep UTF-8 characters whole
            cut -= 1
        out.append(data[:cut]); data = data[cut:]
    out.append(data)
    return b'\r\n '.join(out) + b'\r\n'

plugins = sys.argv[1]
for name in sorted(os.listdir(plugins)):
    m = re.match(r'(.+?)-(\d[^-]*)\.jar$', name)
    if not m or m.group(1) not in WRAP:
        continue
    bsn, _, export_version = WRAP[m.group(1)].partition(';')
    parts = re.findall(r'\d+', m.group(2))[:3] + ['0', '0', '0']
    version = '.'.join(parts[:3])
    path = os.path.join(plugins, name)
    with zipfile.ZipFile(path) as src:
        entries = [(i, src.read(i)) for i in src.infolist()
                   if i.filename != 'META-INF/MANIFEST.MF'
                   and not re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', i.filename)]
    packages = sorted({os.path.dirname(i.filename).replace('/', '.') for i, _ in entries
                       if i.filename.endswith('.class') and '/' in i.filename})
    headers = ['Manifest-Version: 1.0', 'Bundle-ManifestVersion: 2', 'Bundle-SymbolicName: ' + bsn,
               'Bundle-Version: ' + version, 'DynamicImport-Package: *']
    if packages:
        suffix = ';version="%s"' % (export_version or version)
        headers.append('Export-Package: ' + ','.join(p + suffix for p in packages))
    manifest = b''.join(fold(h) for h in headers) + b'\r\n'
    tmp = path + '.tmp'
    with zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as dst:
        dst.writestr('META-INF/MANIFEST.MF', manifest)
        for info, data in entries:
            dst.writestr(info, data)
    os.replace(tmp, path)
EOF

# --- Ant for the view's Build action (it launches resources/build.xml through an Ant launch configuration) ---
# org.eclipse.ant.launching, org.eclipse.ant.core, org.eclipse.core.externaltools and org.eclipse.ant.ui (whose input
# handler the launch sets; it needs JUnit as org.junit, wrapped above) come with the pom's dependencies. Apache Ant
# becomes the folder bundle org.apache.ant holding ant.jar and ant-launcher.jar on its Bundle-ClassPath.
ANT="$WB/org.apache.ant"
rm -rf "$ANT" && mkdir -p "$ANT/lib" "$ANT/META-INF"
ant_version="$(basename "$WB"/plugins/ant-1*.jar .jar)"
ant_version="${ant_version#ant-}"
mv "$WB"/plugins/ant-1*.jar "$ANT/lib/ant.jar"
mv "$WB"/plugins/ant-launcher-*.jar "$ANT/lib/ant-launcher.jar"
python3 - "$ANT" "$ant_version" <<'EOF'
import os, sys, zipfile
ant, version = sys.argv[1], sys.argv[2]
packages = sorted({os.path.dirname(n).replace('/', '.') for jar in ('ant.jar', 'ant-launcher.jar')
                   for n in zipfile.ZipFile(os.path.join(ant, 'lib', jar)).namelist() if n.endswith('.class')})
with open(os.path.join(ant, 'META-INF', 'MANIFEST.MF'), 'w') as f:
    f.write('Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.ant\n'
            'Bundle-Version: %s\nBundle-ClassPath: lib/ant.jar,lib/ant-launcher.jar\nExport-Package: %s\n'
            % (version, ','.join('%s;version="%s"' % (p, version) for p in packages)))
EOF

# config.ini: every bundle by reference, this folder as the plug-in (its classes in target/classes)
mkdir -p "$WB/configuration" "$WORKSPACE"
bundles=""
for jar in "$WB"/plugins/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start="@2:start" ;;
    org.eclipse.core.runtime-*) start="@start" ;;
    *) start="" ;;
  esac
  bundles+="reference:file:$jar$start,"
done
bundles+="reference:file:$ANT/,reference:file:$MPE/"
echo "com.vmware.vrops.mpe.ui=target/classes" > "$WB/dev.properties"
cat > "$WB/configuration/config.ini" <<EOF
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.dev=file:$WB/dev.properties
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.product=org.eclipse.platform.ide
EOF

if [ -z "${DISPLAY:-}" ]; then
  # Xvfb takes a free display number and writes it when it is ready
  rm -f "$WB/display"
  Xvfb -displayfd 3 -screen 0 1600x1000x24 -nolisten tcp 3>"$WB/display" >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $xvfb' EXIT
  while [ ! -s "$WB/display" ] && kill -0 $xvfb 2>/dev/null; do sleep 0.2; done
  export DISPLAY=":$(cat "$WB/display")"
  echo "Workbench on Xvfb display $DISPLAY"
fi
java -jar "$(ls "$WB"/plugins/org.eclipse.osgi-[0-9]*.jar)" -configuration "$WB/configuration" \
  -data "$WORKSPACE" -consoleLog -clean "$@"

#!/usr/bin/env bash
# Builds the app with Maven. First it does what Maven can't do for Android:
#  1. target/src: the sources of src/main/java less the files named in out-of-build.txt (or in $OUT_OF_BUILD);
#  2. AAR-only libraries named as jars: their classes.jar installed as that jar; every AAR's classes merged into
#     target/aar-classes.jar (for those reached as type aar);
#  3. R for the app and every AAR package, with aapt, into target/generated-sources/r; the resources into target/app.ap_;
#  4. the merged manifest and Robolectric's test config.
# Then: mvn <args> (default: test).   Usage: bash build.sh [maven goals and flags]
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
T=$root/target
REPO=${MAVEN_REPO:-$HOME/.m2/repository}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T"

# compiler plugins passed to kotlinc with -Xplugin (pom.xml)
for p in kotlin-compose-compiler-plugin kotlin-parcelize-compiler; do
  [ -f "$REPO/org/jetbrains/kotlin/$p/2.1.20/$p-2.1.20.jar" ] ||
    mvn -B -q dependency:get -Dtransitive=false -Dartifact=org.jetbrains.kotlin:$p:2.1.20 > /dev/null
done

# 1. sources
rm -rf "$T/src"
cp -al src/main/java "$T/src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "${OUT_OF_BUILD:-out-of-build.txt}" | while read -r f; do
  if [ -n "$f" ]; then rm -rf "$T/src/${f#src/main/java/}"; fi
done

# 2. AARs
[ -f "$T/aar-classes.jar" ] || (cd "$T" && mkdir -p empty && jar cf aar-classes.jar -C empty .)
for i in 1 2 3 4 5 6; do
  if mvn -B dependency:resolve -DincludeScope=test > "$T/resolve.log" 2>&1; then break; fi
  missing=$(grep -E 'could not be resolved|Could not find artifact' "$T/resolve.log" \
    | sed -E 's/.*(could not be resolved|Could not find artifact)//' | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+' | sort -u || true)
  [ -n "$missing" ] && [ $i -lt 6 ] || { grep ERROR "$T/resolve.log"; exit 1; }
  echo "AAR-only artifacts named as jars: $(echo $missing | wc -w)"
  for m in $missing; do
    IFS=: read -r g a _ v <<< "$m"
    d="$REPO/${g//.//}/$a/$v"
    [ -f "$d/$a-$v.aar" ] || mvn -B -q dependency:get -Dtransitive=false -Dartifact="$g:$a:$v:aar" > /dev/null
    unzip -p "$d/$a-$v.aar" classes.jar > "$d/$a-$v.jar"
    echo "$a-$v.jar>=" >> "$d/_remote.repositories"
  done
done
mvn -B -q dependency:list -DincludeScope=test -DoutputAbsoluteArtifactFilename=true -DoutputFile="$T/deps.txt" > /dev/null
rm -rf "$T/aars" "$T/aar-classes"; mkdir -p "$T/aars" "$T/aar-classes"
grep -oE '/[^ ]+\.(aar|jar)' "$T/deps.txt" | sed 's/\.jar$/.aar/' | sort -u | while read -r aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar); x="$T/aars/$n"
  mkdir -p "$x"; (cd "$x" && unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'assets/*' 2>/dev/null || true)
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/aar-classes" && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' || true); fi
  done
  if [ -d "$x/res" ]; then # what Debian's aapt can't read
    { grep -rlE "<id name=|android:lStar" "$x/res" || true; } | xargs -r sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g; s/ android:lStar="[^"]*"//g; /<attr name="android:lStar"/d'
    find "$x/res" -type d -name '*-v3[1-9]' -o -type d -name '*-v[4-9][0-9]' | xargs -r rm -rf
  fi
done
rm -f "$T/aar-classes.jar"; (cd "$T" && jar cf aar-classes.jar -C aar-classes .)

# 3. merged manifest (the app's, with each AAR's components and permissions)
python3 - "$T" <<'EOF'
import glob, os, re, sys
t = sys.argv[1]
app = open('src/main/AndroidManifest.xml').read()
pkg = re.search(r'package="([^"]+)"', app).group(1)
parts, perms = [], []
for m in sorted(glob.glob(t + '/aars/*/AndroidManifest.xml')):
    s = re.sub(r'<!--.*?-->', '', open(m).read(), flags=re.S).replace('${applicationId}', pkg)
    a = re.search(r'<application[^>]*?(/>|>(.*?)</application>)', s, re.S)
    if a and a.group(2): parts.append(a.group(2))
    perms += re.findall(r'<uses-permission\b[^>]*?/>', s, re.S)
# components that several AARs declare (startup's InitializationProvider, Firebase's ComponentDiscoveryService) become
# one each, holding all their meta-data, as the manifest merger makes them; tools: attributes go
for tag, name in (('provider', 'androidx.startup.InitializationProvider'), ('service', 'com.google.firebase.components.ComponentDiscoveryService')):
    block = re.compile(r'<%s\s[^>]*?"%s"[^>]*?(/>|>(.*?)</%s>)' % (tag, re.escape(name), tag), re.S)
    found = [b for p in parts for b in block.finditer(p)]
    if not found: continue
    head = re.match(r'<%s\s[^>]*?"%s"[^>]*?(?=/?>)' % (tag, re.escape(name)), found[0].group(0), re.S).group(0)
    metas = dict.fromkeys(m for b in found for m in re.findall(r'<meta-data\b.*?/>', b.group(2) or '', re.S))
    parts = [block.sub('', p) for p in parts] + [head + '>\n' + '\n'.join(metas) + '\n</%s>' % tag]
parts = [re.sub(r'\s+tools:[A-Za-z]+="[^"]*"', '', p) for p in parts]
app = app.replace('</application>', '\n'.join(parts) + '\n</application>', 1)
app = re.sub(r'(<application\b)', '\n'.join(sorted(set(perms))) + '\n\\1', app, 1)
os.makedirs(t + '/manifest', exist_ok=True); open(t + '/manifest/AndroidManifest.xml', 'w').write(app)
EOF
# 4. R and resources (the merged manifest goes into the resource table, where Robolectric reads it). Packages whose R stand-in the first commit holds (R$id, R$style) get no generated R.
own_r=$(find src/main/java -name 'R$*.java' | sed -E 's|src/main/java/||; s|/R\$[^/]*$||; s|/|.|g' | sort -u)
pkgs=$(for m in "$T"/aars/*/AndroidManifest.xml; do [ -d "$(dirname "$m")/res" ] || continue
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | grep -vxF "$own_r" | paste -sd: -)
res_args=(); for r in "$T"/aars/*/res; do res_args+=(-S "$r"); done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$T/manifest/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/app.ap_"

# Robolectric's config
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.norrorio.android
EOF

[ $# -gt 0 ] || set -- test
mvn -B "$@"
